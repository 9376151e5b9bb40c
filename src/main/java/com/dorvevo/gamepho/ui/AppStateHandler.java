/*
 * Refreshes an AppStateView on the main thread for any message. The view is held weakly, and
 * nothing happens if it is collected, detached or in state 5.
 */
package com.dorvevo.gamepho.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AppStateHandler extends Handler {
	private final WeakReference viewRef;

	public AppStateHandler(AppStateView view) {
		this.viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		AppStateView view = (AppStateView) this.viewRef.get();
		if (view != null) {
			if (view.getWindowToken() == null) {
				return;
			}
			if (view.state.getState() == 5) {
				return;
			}
			view.updateForState();
		}
	}
}
