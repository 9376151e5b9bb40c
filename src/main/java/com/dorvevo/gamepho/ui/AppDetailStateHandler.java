/*
 * Refreshes an AppDetailStateView on the main thread when any message arrives. The view is held
 * weakly, and the refresh is skipped if the view is gone, detached or in state 5.
 */
package com.dorvevo.gamepho.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AppDetailStateHandler extends Handler {
	private final WeakReference viewRef;

	public AppDetailStateHandler(AppDetailStateView view) {
		this.viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		AppDetailStateView view = (AppDetailStateView) this.viewRef.get();
		if (view != null) {
			// A null window token means the view is not attached to a window.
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
