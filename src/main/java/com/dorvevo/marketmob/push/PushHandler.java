/*
 * Runs on the service's thread; when the delayed heartbeat check fires without an acknowledgement,
 * drops the connection and reconnects over the current network.
 */
package com.dorvevo.marketmob.push;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {

	final PushService service;

	public PushHandler(PushService service) {
		this.service=service;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what==-1111){
			if(!service.heartbeatAnswered){
				service.stopPushThread();
				service.checkActiveNetwork();
			}
		}
	}

}
