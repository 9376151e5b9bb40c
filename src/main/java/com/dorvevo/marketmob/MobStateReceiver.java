/*
 * Turns connectivity-change broadcasts that carry a NetworkInfo extra into message 100 for the
 * application's handler, with the NetworkInfo as obj. Other actions, and broadcasts without the
 * extra, are ignored.
 */
package com.dorvevo.marketmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

public final class MobStateReceiver extends BroadcastReceiver {
	private AMApplication marketApp = AMApplication.getInstance();

	@Override
	public void onReceive(Context c, Intent i) {
		if (i == null)
			return;
		String action = i.getAction();
		Message m = null;
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo nw = (NetworkInfo) i.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (nw == null) {
				return;
			} else {
				m = Message.obtain();
				m.what = 100;
				m.obj = nw;
			}
		}
		if (m != null)
			AMApplication.getInstance().sendMessageToHandler(m);
	}
}
