/*
 * Turns package install and removal broadcasts into handler messages. Each message holds the
 * package name cut from the intent's data string and a code that tells the two cases apart, and it
 * goes through the application's sendMessageToHandler; any other action sends nothing.
 */
package com.dorvevo.marketmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class AppStatusReceiver extends BroadcastReceiver {
	/**
	 * Fetched from the application singleton when the receiver is constructed.
	 */
	private AMApplication marketApp = AMApplication.getInstance();

	@Override
	public void onReceive(Context c, Intent i) {
		if (i == null)
			return;
		String action = i.getAction();
		Message m = null;
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String uri = i.getDataString();
			// strip the "package:" prefix
			String packageName = uri.substring(8);
			m = Message.obtain();
			m.what = 104;
			m.obj = packageName;
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			String uri = i.getData().getEncodedPath();
			uri = i.getDataString();
			// Cuts the same 8-character prefix as in the added case, so "package:com.example.app"
			// gives "com.example.app".
			String packageName = uri.substring(8, uri.length());
			m = Message.obtain();
			m.what = 103;
			m.obj = packageName;
		}
		// m stays null for unmatched actions, so those broadcasts are dropped.
		if (m != null)
			marketApp.sendMessageToHandler(m);
	}

}
