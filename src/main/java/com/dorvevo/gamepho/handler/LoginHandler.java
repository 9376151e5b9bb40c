/*
 * Handles a successful login: it stores the returned session and push ids in UserPrefs, then asks
 * the app's own push service to connect using that push id.
 */
package com.dorvevo.gamepho.handler;

import android.content.Intent;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.util.PinyinUtils;

public class LoginHandler extends TaskHandler {

    public LoginHandler(AMApplication application, MarketEnvironment env) {
        super(application, env);
    }

    @Override
    public void processResult(TaskResult result) {
        Account info = (Account) result.getResult();
        GameApplication gameApplication = (GameApplication) application;
        ((UserPrefs) gameApplication.getPrefsHolder()).saveSid(info.getSessionId());
        ((UserPrefs) gameApplication.getPrefsHolder()).savePushId(info.getPushId());
        // 推送服务以推送号登录
        Intent intent = new Intent("com.dorvevo.marketmob.PUSH_REQUIRE_CONNECT");
        // Setting the package limits the intent to this app's own components.
        intent.setPackage(gameApplication.getPackageName());
        // The push id is sent as an int when isNumeric accepts it, e.g. "42" becomes 42; otherwise
        // 0 is sent.
        intent.putExtra("client_uid", PinyinUtils.isNumeric(info.getPushId()) ? Integer.parseInt(info.getPushId()) : 0);
        gameApplication.startService(intent);
    }
}
