package com.dorvevo.marketui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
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
	private boolean layoutInScreen = false;
	private int animationStyle = -1;
	private boolean aboveAnchor;
	private int requestedWidth;
	private int requestedHeight;
	private int softInputMode;
	private int mode = 0;

	private PopupHelper(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private WindowManager.LayoutParams createLayoutParams(IBinder paramIBinder) {
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.gravity = 51;
		localLayoutParams.width = this.width;
		localLayoutParams.height = this.height;
		localLayoutParams.format = -3;
		localLayoutParams.flags = applyFlags(localLayoutParams.flags);
		localLayoutParams.type = 1000;
		localLayoutParams.token = paramIBinder;
		localLayoutParams.softInputMode = this.softInputMode;
		localLayoutParams.setTitle("PopupView:" + Integer.toHexString(hashCode()));
		return localLayoutParams;
	}

	public static synchronized PopupHelper getInstance(Context paramContext) {
		if (instance == null) {
			instance = new PopupHelper(paramContext);
		}
		return instance;
	}

	private void preparePopup(WindowManager.LayoutParams paramLayoutParams) {
		if ((this.contentView == null) || (this.context == null) || (this.windowManager == null)) {
			throw new IllegalStateException(
					"You must specify a valid content view by "
							+ "calling setContentView() before attempting to show the popup.");
		}
		this.popupView = this.contentView;

		this.lastWidth = paramLayoutParams.width;
		this.lastHeight = paramLayoutParams.height;
	}

	private boolean positionPopup(View localView, WindowManager.LayoutParams paramLayoutParams, int paramInt1,
			int paramInt2, int paramInt3) {
		localView.getLocationInWindow(this.location);
		paramLayoutParams.x = (this.location[0] + paramInt1);
		int[] arrayOfInt = new int[2];
		View localView2 = (View) localView.getParent().getParent().getParent();
		localView2.getLocationInWindow(arrayOfInt);
		int i = localView.getMeasuredHeight();

		// Show above the anchor when there is no room below it
		boolean bool = this.location[1] + i + i > arrayOfInt[1] + localView2.getMeasuredHeight();

		if (bool) {
			paramLayoutParams.gravity = 83;
			paramLayoutParams.y = (localView.getRootView().getHeight() - this.location[1] - paramInt2 - paramInt3);
		} else {
			paramLayoutParams.y = (this.location[1] + i / 2 - paramInt2);
			paramLayoutParams.gravity = 51;
		}
		paramLayoutParams.gravity |= 268435456;

		return bool;
	}

	private void addToWindow(WindowManager.LayoutParams paramLayoutParams) {
		paramLayoutParams.packageName = this.context.getPackageName();
		this.windowManager.addView(this.popupView, paramLayoutParams);
	}

	private int getAnimationStyle() {
		return this.animationStyle == -1 ? (this.attached ? (this.aboveAnchor ? StyleRes.popupAbove : StyleRes.popupBelow)
				: 0) : this.animationStyle;
	}

	private int applyFlags(int paramInt) {
		paramInt &= -426521;
		if (this.layoutInScreen) {
			paramInt |= 32768;
		}

		if (!this.focusable) {
			paramInt |= 8;
			if (this.mode == 1) {
				paramInt |= 131072;
			}

		} else if (this.mode == 2) {
			paramInt |= 131072;
		}

		if (!this.touchable) {
			paramInt |= 16;
		}

		if (this.outsideTouchable) {
			paramInt |= 262144;
		}

		if (!this.clippingEnabled) {
			paramInt |= 512;
		}

		return paramInt;
	}

	public View getContentView() {
		return this.contentView;
	}

	public void setMode(int paramInt) {
		this.mode = paramInt;
	}

	public void setRequestedSize(int paramInt1, int paramInt2) {
		this.requestedWidth = paramInt1;
		this.requestedHeight = paramInt2;
	}

	public void setContentView(View paramView) {
		if (isShowing()) {
			return;
		}
		this.contentView = paramView;
		if (this.context == null) {
			this.context = this.contentView.getContext();
		}
		if (this.windowManager == null)
			this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
	}

	public void showAt(View paramView, int x, int y, int bottom, Drawable above, Drawable below) {
		if ((isShowing()) || (this.contentView == null)) {
			return;
		}

		this.showing = true;
		this.attached = true;

		WindowManager.LayoutParams localLayoutParams = createLayoutParams(paramView.getWindowToken());
		preparePopup(localLayoutParams);
		this.aboveAnchor = positionPopup(paramView, localLayoutParams, x, y, bottom);

		if ((this.aboveAnchor) && (above != null)) {
			this.contentView.setBackgroundDrawable(above);
		} else if ((!this.aboveAnchor) && (below != null)) {
			this.contentView.setBackgroundDrawable(below);
		}
		if (this.requestedHeight < 0) {
			localLayoutParams.height = this.requestedHeight;
		}
		if (this.requestedWidth < 0) {
			localLayoutParams.width = this.requestedWidth;
		}
		localLayoutParams.windowAnimations = getAnimationStyle();

		addToWindow(localLayoutParams);
	}

	public void setSoftInputMode(int paramInt) {
		this.softInputMode = paramInt;
	}

	public void showAsDropDown(View paramView) {
		showAt(paramView, 0, 0, 0, null, null);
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
		this.contentView = null;
		this.popupView = null;
		this.showing = false;

		if (this.dismissListener != null)
			this.dismissListener.onDismiss();
	}

	public void setWidth(int paramInt) {
		this.width = paramInt;
	}
}
