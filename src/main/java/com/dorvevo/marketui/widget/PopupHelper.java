/*
 * Displays one content view as a panel window placed relative to an anchor view, through a
 * process-wide singleton built from the first context given to getInstance. showAt builds layout
 * params from the flag fields and width, decides whether the popup goes above or below the anchor,
 * and applies the background, size overrides and animation before adding the view. dismiss removes
 * the window and clears the content view.
 */
package com.dorvevo.marketui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorvevo.marketui.StyleRes;

public class PopupHelper {
	private static PopupHelper instance;
	private Context context;
	private boolean focusable;
	private boolean touchable = true;
	private boolean outsideTouchable = false;
	private boolean clippingEnabled = true;
	private int width;
	private int height;
	private int lastWidth;
	private int lastHeight;
	private boolean showing;
	private WindowManager windowManager;
	private View contentView;
	private View popupView;
	private boolean attached;
	private DismissListener dismissListener;
	private int[] location = new int[2];
	private boolean ignoreCheekPress = false;
	private int animationStyle = -1;
	private boolean aboveAnchor;
	private int requestedWidth;
	private int requestedHeight;
	private int softInputMode;
	/**
	 * Selects when applyFlags adds FLAG_ALT_FOCUSABLE_IM: 1 for non-focusable popups, 2 for
	 * focusable ones, 0 for neither.
	 */
	private int mode = 0;

	private PopupHelper(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private WindowManager.LayoutParams createLayoutParams(IBinder token) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = 51;
		params.width = this.width;
		params.height = this.height;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = applyFlags(params.flags);
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.token = token;
		params.softInputMode = this.softInputMode;
		params.setTitle("PopupView:" + Integer.toHexString(hashCode()));
		return params;
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized PopupHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PopupHelper(context);
		}
		return instance;
	}

	private void preparePopup(WindowManager.LayoutParams params) {
		if ((this.contentView == null) || (this.context == null) || (this.windowManager == null)) {
			throw new IllegalStateException(
					"You must specify a valid content view by "
							+ "calling setContentView() before attempting to show the popup.");
		}
		this.popupView = this.contentView;

		this.lastWidth = params.width;
		this.lastHeight = params.height;
	}

	private boolean positionPopup(View anchor, WindowManager.LayoutParams params, int x,
			int y, int bottom) {
		anchor.getLocationInWindow(this.location);
		params.x = (this.location[0] + x);
		int[] frameLocation = new int[2];
		// The anchor must sit at least three levels deep with a View as its great-grandparent, or
		// this chain fails; that ancestor's bounds limit the space below.
		View frame = (View) anchor.getParent().getParent().getParent();
		frame.getLocationInWindow(frameLocation);
		int anchorHeight = anchor.getMeasuredHeight();

		// Show above the anchor when there is no room below it
		boolean above = this.location[1] + anchorHeight + anchorHeight > frameLocation[1] + frame.getMeasuredHeight();

		if (above) {
			params.gravity = 83;
			// y is the distance from the anchor's top to the root view's bottom edge, less y and
			// bottom: root 800, top 500, y 0, bottom 10 gives 290.
			params.y = (anchor.getRootView().getHeight() - this.location[1] - y - bottom);
		} else {
			// Below the anchor, the popup starts at the anchor's vertical middle: top 100, height
			// 60, y 0 gives 130.
			params.y = (this.location[1] + anchorHeight / 2 - y);
			params.gravity = 51;
		}
		params.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;

		return above;
	}

	private void addToWindow(WindowManager.LayoutParams params) {
		params.packageName = this.context.getPackageName();
		this.windowManager.addView(this.popupView, params);
	}

	private int getAnimationStyle() {
		// -1 means no explicit style: an attached popup then picks popupAbove or popupBelow from
		// aboveAnchor, otherwise 0 gives no animation.
		return this.animationStyle == -1 ? (this.attached ? (this.aboveAnchor ? StyleRes.popupAbove : StyleRes.popupBelow)
				: 0) : this.animationStyle;
	}

	private int applyFlags(int flags) {
		// Clears a fixed set of flag bits first, so only the options below decide them.
		flags &= -426521;
		if (this.ignoreCheekPress) {
			flags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		}

		if (!this.focusable) {
			flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// FLAG_ALT_FOCUSABLE_IM inverts how focusability relates to the input method.
			if (this.mode == 1) {
				flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			}

		} else if (this.mode == 2) {
			flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}

		if (!this.touchable) {
			flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}

		if (this.outsideTouchable) {
			flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}

		if (!this.clippingEnabled) {
			flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}

		return flags;
	}

	public View getContentView() {
		return this.contentView;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRequestedSize(int width, int height) {
		this.requestedWidth = width;
		this.requestedHeight = height;
	}

	public void setContentView(View view) {
		// Ignored while a popup is showing; the context and window manager are taken from the view
		// only when they are missing.
		if (isShowing()) {
			return;
		}
		this.contentView = view;
		if (this.context == null) {
			this.context = this.contentView.getContext();
		}
		if (this.windowManager == null)
			this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
	}

	public void showAt(View anchor, int x, int y, int bottom, Drawable above, Drawable below) {
		if ((isShowing()) || (this.contentView == null)) {
			return;
		}

		this.showing = true;
		this.attached = true;

		WindowManager.LayoutParams params = createLayoutParams(anchor.getWindowToken());
		preparePopup(params);
		this.aboveAnchor = positionPopup(anchor, params, x, y, bottom);

		// A null drawable for the chosen side leaves the current background unchanged.
		if ((this.aboveAnchor) && (above != null)) {
			this.contentView.setBackgroundDrawable(above);
		} else if ((!this.aboveAnchor) && (below != null)) {
			this.contentView.setBackgroundDrawable(below);
		}
		// Only negative requested sizes, such as MATCH_PARENT or WRAP_CONTENT, override the
		// computed size; positive values are ignored.
		if (this.requestedHeight < 0) {
			params.height = this.requestedHeight;
		}
		if (this.requestedWidth < 0) {
			params.width = this.requestedWidth;
		}
		params.windowAnimations = getAnimationStyle();

		addToWindow(params);
	}

	public void setSoftInputMode(int mode) {
		this.softInputMode = mode;
	}

	public void showAsDropDown(View anchor) {
		showAt(anchor, 0, 0, 0, null, null);
	}

	public boolean isShowing() {
		return this.showing;
	}

	public void dismiss() {
		if ((!(isShowing())) || (this.popupView == null)) {
			return;
		}

		this.windowManager.removeView(this.popupView);

		if ((this.popupView != this.contentView) && ((this.popupView instanceof ViewGroup))) {
			((ViewGroup) this.popupView).removeView(this.contentView);
		}
		// With contentView cleared, setContentView is required before the next showAt; the
		// listener runs after the state is reset, so it sees isShowing as false.
		this.contentView = null;
		this.popupView = null;
		this.showing = false;

		if (this.dismissListener != null)
			this.dismissListener.onDismiss();
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
