/*
 * Wraps a FloatingTip so that running this task hides it.
 */
package com.dorvevo.marketui.widget;

final class HideTask implements Runnable {
	final FloatingTip owner;

	HideTask(FloatingTip floatingTip) {
		owner = floatingTip;
	}

	public void run() {
		owner.hide();
	}
}
