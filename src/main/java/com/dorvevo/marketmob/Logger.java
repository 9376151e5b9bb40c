/*
 * Static helpers that forward a tag and message to Android's Log at warning or error level.
 */
package com.dorvevo.marketmob;

import android.util.Log;

public class Logger {
	public static void warn(String from, String message) {
		Log.w(from, message);
	}

	public static void error(String from, String message) {
		Log.e(from, message);
	}
}
