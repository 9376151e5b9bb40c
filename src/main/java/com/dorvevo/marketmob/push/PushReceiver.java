/*
 * Forwards broadcasts to the PushService it was built with: a connectivity change hands over the
 * attached NetworkInfo, while the ping action or the screen turning on asks for a delayed check.
 */
package com.dorvevo.marketmob.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class PushReceiver extends BroadcastReceiver {
	
	final PushService service;

	public PushReceiver(PushService service) {
		this.service=service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			NetworkInfo info =
				intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			service.onNetworkChanged(info);
		}else if("com.dorvevo.marketmob.PING_PUSH_SERVER".equals(action)){
			// The ping action passes 10000 and screen-on passes 5000; any other action is ignored.
			service.scheduleCheck(10000);
		}else if(Intent.ACTION_SCREEN_ON.equals(action)){
			service.scheduleCheck(5000);
		}
	}

}
