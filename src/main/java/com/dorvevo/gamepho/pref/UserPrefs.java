/*
 * Wraps the private user_info_pref store, which holds the login fields, session id, push id and
 * per-app comment drafts, and uses the base class's config preferences for the market cid. Each
 * save opens an editor and commits at once. saveLoginInfo, loadLoginInfo, getUserName and
 * clearSession share the same keys, so renaming a key means changing it in all of them.
 */
package com.dorvevo.gamepho.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.marketmob.db.MarketPreferences;

public class UserPrefs extends MarketPreferences {

    private SharedPreferences prefs;

    public UserPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("user_info_pref", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 登陆信息
     */
    public void saveLoginInfo(LoginInfo info) {
        SharedPreferences.Editor editor = prefs.edit();
        // User name, password and fly go under "land", "port" and "fly"; loadLoginInfo reads the
        // same keys back.
        editor.putString("land", info.getUserName());
        editor.putString("port", info.getPassword());
        editor.putString("fly", info.getFly());
        editor.putInt("type", info.getType());
        editor.commit();
    }

    public void saveSid(String sid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sid", sid);
        editor.commit();
    }

    public LoginInfo loadLoginInfo() {
        LoginInfo info = new LoginInfo();
        info.setUserName(prefs.getString("land", null));
        info.setPassword(prefs.getString("port", null));
        info.setFly(prefs.getString("fly", null));
        // Missing entries come back as null strings and a type of 0.
        info.setType(prefs.getInt("type", 0));
        return info;
    }

    public void savePushId(String pushId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pushid", pushId);
        editor.commit();
    }

    public String getUserName() {
        return prefs.getString("land", null);
    }

    /**
     * Keeps the stored cid when the given one is the default or the same; otherwise stores the given one.
     */
    public String resolveMarketCid(String givenCid) {
        // When no cid is stored yet, even the fixed default value is written; once one is stored,
        // passing either that default or the stored cid returns the stored cid without writing.
        SharedPreferences configPrefs = getConfigPreferences();
        String cid = configPrefs.getString("current_marekt_cid", null);
        if ((cid != null) && ("J2Wd+rEwy4uayc7gY3sHqTFt+byaZmxb".equals(givenCid) || cid.equals(givenCid))) {
            givenCid = cid;
        } else {
            SharedPreferences.Editor editor = getConfigPreferences().edit();
            editor.putString("current_marekt_cid", givenCid);
            editor.commit();
        }
        return givenCid;
    }

    public String getSid() {
        return prefs.getString("sid", null);
    }

    /**
     * 清除信息
     */
    public void clearSession() {
        // Only password, fly, session id and push id are cleared; the user name and type stay, so
        // getUserName still returns the last user.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("port", null);
        editor.putString("fly", null);
        editor.putString("sid", null);
        editor.putString("pushid", null);
        editor.commit();
    }
}
