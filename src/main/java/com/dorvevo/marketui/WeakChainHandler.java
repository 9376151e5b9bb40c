/*
 * Passes each Android message on to a container layout held only weakly, so this handler does not
 * keep the layout alive.
 */
package com.dorvevo.marketui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakChainHandler extends Handler {
	private final WeakReference chainRef;

	public WeakChainHandler(BaseContainerLayout chain) {
		this.chainRef = new WeakReference(chain);
	}

	public void handleMessage(Message msg) {
		BaseContainerLayout chain = (BaseContainerLayout) this.chainRef.get();
		// Once the layout has been collected, the message is dropped without effect.
		if (chain != null)
			chain.handleChainMessage(msg);
	}
}
