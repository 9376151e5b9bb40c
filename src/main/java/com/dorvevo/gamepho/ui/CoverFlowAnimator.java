/*
 * Fades cover-flow items in or out on the view's UI thread. start posts this runnable, and each
 * run moves every part-faded item's alpha 25 toward 255 or 0, redraws and reposts until none is
 * mid-fade. stop cancels it and snaps each alpha to its end value.
 */
package com.dorvevo.gamepho.ui;

class CoverFlowAnimator implements Runnable {
	final CoverFlowView banner;

	CoverFlowAnimator(CoverFlowView view) {
		this.banner = view;
	}

	private void cancelPending() {
		this.banner.removeCallbacks(this);
	}

	private void resetAlpha() {
		for (int i = 0; i < this.banner.items.size(); i++) {
			CoverFlowItem item = (CoverFlowItem) this.banner.items.get(i);
			if (item.needDraw) {
				item.alpha = 255;
			} else {
				item.alpha = 0;
			}
		}
	}

	public void start() {
		// Removing first keeps at most one queued copy of this runnable.
		cancelPending();
		this.banner.post(this);
	}

	public void stop() {
		this.banner.removeCallbacks(this);
		resetAlpha();
	}

	@Override
	public void run() {
		if (this.banner.items.size() == 0) {
			resetAlpha();
			return;
		}
		boolean finished = true;
		for (int i = 0; i < this.banner.items.size(); i++) {
			CoverFlowItem item = (CoverFlowItem) this.banner.items.get(i);
			// Only alphas strictly between 0 and 255 move; for example, 230 with needDraw rises to
			// 255 and then stays.
			if ((item.alpha == 255) || (item.alpha == 0)) {
				continue;
			}
			if (item.needDraw) {
				item.alpha += 25;
			} else {
				item.alpha -= 25;
			}
			finished = false;
		}
		this.banner.invalidate();
		if (!finished)
			this.banner.post(this);
	}
}
