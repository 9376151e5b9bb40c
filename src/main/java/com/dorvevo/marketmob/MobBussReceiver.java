/*
 * Maps three custom broadcast actions to message codes and forwards them to the application's
 * handler.
 */
package com.dorvevo.marketmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class MobBussReceiver extends BroadcastReceiver {
	private AMApplication marketApp = AMApplication.getInstance();

	@Override
	public void onReceive(Context c, Intent i) {
		if (i == null)
			return;
		String action = i.getAction();
		// Zero marks an unrecognised action, for which no message is created.
		int what = 0;
		Message m = null;
		if ("com.dorvevo.marketmob.ACTION_REPORT_SIMPLE_NOTIFY".equals(action))
			what = 12;
		else if ("com.dorvevo.marketmob.ACTION_PUSH_CLIENT_STATE".equals(action))
			what = 10;
		else if ("com.dorvevo.marketmob.ACTION_REPORT_DOWNLOAD_FAIL_NOTIFY".equals(action))
			what = 14;
		if (what != 0) {
			m = Message.obtain();
			m.what = what;
			// Only the client-state message carries the whole intent, so the handler can read its
			// extras; the other two send just the code.
			if (what == 10) {
				m.obj = i;
			}
		}
		if (m != null)
			AMApplication.getInstance().sendMessageToHandler(m);
	}
}
