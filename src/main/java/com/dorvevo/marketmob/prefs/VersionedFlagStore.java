/*
 * Keeps a map of boolean flags in shared preferences, tied to the configured tutorial version.
 * Subclasses put the flag keys into flags from onInit. syncFlags then either resets every key to
 * false when the stored version differs, or loads each key's saved value and writes false for keys
 * never saved.
 */
package com.dorvevo.marketmob.prefs;

import android.content.SharedPreferences;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.config.ContextConfig;

import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public abstract class VersionedFlagStore {
	private SharedPreferences prefs;
	private ContextConfig settings;
	protected HashMap flags;
	protected AMApplication application;
	protected abstract void onInit();

	void syncFlags() {
		this.onInit();
		// With the "-1" default, a first run mismatches any other configured version and takes the
		// reset branch.
		String localVersionString = prefs.getString("tu_version", "-1");
		String expectedVersionString = settings.getTutorialVersion();
		if (!expectedVersionString.equals(localVersionString)) {
			prefs.edit().putString("tu_version", settings.getTutorialVersion()).commit();
			for(Iterator it=flags.keySet().iterator();it.hasNext();) {
				String key = (String)it.next();
				flags.put(key, false);
				prefs.edit().putBoolean(key, false).commit();
			}
		} else {
			for(Iterator it=flags.keySet().iterator();it.hasNext();) {
				String key = (String)it.next();
				if (prefs.contains(key)) {
					flags.put(key, prefs.getBoolean(key, false));
				} else {
					flags.put(key, false);
					prefs.edit().putBoolean(key, false).commit();
				}
			}
		}
	}

	/**
	 * onInit runs from here, before any subclass constructor body or field initializer.
	 */
	public VersionedFlagStore(AMApplication application) {
		this.flags = new HashMap();
		this.application = application;
		this.prefs = application.getPrefsHolder().getConfigPreferences();
		this.settings = application.getMarketConfig();
		syncFlags();
	}

}
