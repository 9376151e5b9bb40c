/*
 * Clickable FrameLayout that tracks whether children were added, so clear can skip removing views
 * when it is already empty.
 */
package com.dorvevo.marketui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResettableFrameLayout extends FrameLayout {
	private ResetListener listener;
	private boolean hasViews;

	public ResettableFrameLayout(Context context) {
		super(context);
		setClickable(true);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// FrameLayout's shorter addView overloads route here, so every add sets the flag.
		super.addView(child, index, params);
		hasViews = true;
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
