/*
 * Auto-advances a CoverFlowView every 5 seconds. Each message whose what is below visibleCount
 * shows the next banner when items exist and no update is running, then reschedules itself while
 * the view is attached.
 */
package com.dorvevo.gamepho.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CoverFlowHandler extends Handler {
	private final WeakReference viewRef;

	public CoverFlowHandler(CoverFlowView view) {
		this.viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		CoverFlowView view = (CoverFlowView) this.viewRef.get();
		if ((view != null) && (view.getWindowToken() != null) && (msg.what < CoverFlowView.visibleCount)) {
			// Clearing queued messages with the same what keeps one timer per slot.
			removeMessages(msg.what);
			if (view.attached) {
				if ((view.items.size() > 0) && (!view.updating)) {
					view.showNextBanner();
				}
				sendEmptyMessageDelayed(msg.what, 5000L);
			}
		}
	}
}
