/*
 * Turns six broadcast actions into handler messages with codes 2001 to 2006 and passes each to the
 * application's handler through sendMessageToHandler. Any other action, or a null intent, sends
 * nothing.
 */
package com.dorvevo.gamepho.raw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dorvevo.marketmob.AMApplication;

public final class PhoStateReceiver extends BroadcastReceiver {
	/**
	 * Fetched once, when the receiver is created, so the application instance must already exist
	 * at that point.
	 */
	private AMApplication application = AMApplication.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Message message = null;
			if ("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2001;
			} else if ("com.dorvevo.gamepho.ACTION_CHOOSE_SOFT_UPDATE_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2002;
			} else if ("com.dorvevo.gamepho.ACTION_CHOOSE_MARKET_UPDATE_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2003;
			} else if ("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOADED_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2004;
				// Only this action and the static-ad one attach the intent as obj, so the handler
				// can read its extras.
				message.obj = intent;
			} else if ("com.dorvevo.gamepho.ACTION_CHOOSE_STATIC_AD_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2005;
				message.obj = intent;
			} else if ("com.dorvevo.gamepho.ACTION_UPDATE_CHECK_NOTIFY"
					.equals(action)) {
				message = Message.obtain();
				message.what = 2006;
			}
			// Null here means the action matched none of the branches.
			if (message != null)
				this.application.sendMessageToHandler(message);
		}
	}
}
