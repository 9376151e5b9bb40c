package com.nd.analytics;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/** SDK 日志，仅在可调试的应用中输出。 */
final class Logger {
	private static boolean enabled;

	static void init() {
		enabled = (Config.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
