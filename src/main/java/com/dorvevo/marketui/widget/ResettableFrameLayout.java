package com.dorvevo.marketui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ResettableFrameLayout extends FrameLayout {
	private ResetListener listener;
	private boolean hasViews;

	public ResettableFrameLayout(Context context) {
		super(context);
		setClickable(true);
	}

	public void clear() {
		if (hasViews)
			removeAllViews();
		hasViews = false;
	}

	public void setListener(ResetListener resetListener) {
		listener = resetListener;
	}
}
