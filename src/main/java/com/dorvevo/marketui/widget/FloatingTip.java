/*
 * Shows a short-lived text tip in its own window, using a TextView that is inflated once and kept
 * invisible until needed. attach enables the tip and adds the view to the window manager; detach
 * disables it and removes the view. Each show makes the view visible, sets the text and restarts a
 * 100 ms delayed hideTask on a Handler bound to the constructing thread's looper.
 */
package com.dorvevo.marketui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvevo.marketui.LayoutIds;

public class FloatingTip {
	private WindowManager windowManager;
	private TextView tipView;
	private Handler handler;
	private boolean shown;
	private boolean enabled;
	private HideTask hideTask = new HideTask(this);

	public FloatingTip(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		tipView = ((TextView) layoutInflater.inflate(LayoutIds.floating_tip, null));
		tipView.setVisibility(View.INVISIBLE);

		handler = new Handler();
	}

	public void hide() {
		if (shown) {
			shown = false;
			tipView.setVisibility(View.INVISIBLE);
		}
	}

	public void show(String text) {
		// Tips that are not enabled and empty strings are dropped; text must be non-null.
		if ((!enabled) || (text.length() == 0)) {
			return;
		}

		if (!this.shown) {
			this.shown = true;
			this.tipView.setVisibility(View.VISIBLE);
		}
		this.tipView.setText(text);

		// Removing the pending task first means repeated shows push the 100 ms deadline back
		// instead of queueing several runs.
		this.handler.removeCallbacks(this.hideTask);
		this.handler.postDelayed(this.hideTask, 100L);
	}

	public void attach() {
		this.enabled = true;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 2, 24, -3);

		try {
			this.windowManager.addView(this.tipView, params);
		} catch (Exception e) {
		}
	}

	public void detach() {
		try {
			// enabled is cleared before removal, so show stops working even if removeView throws.
			this.enabled = false;
			this.windowManager.removeView(this.tipView);
		} catch (Exception e) {
		}
	}
}
