/*
 * TextView that keeps exceptions out of touch handling, and otherwise acts as its base class.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class HiapkAutolinkTextView extends TextView {

	// 点击链接时抛出的异常直接忽略
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			// Reporting the event as consumed keeps it from being passed on to the parent.
			return true;
		}
	}

	public HiapkAutolinkTextView(Context context) {
		super(context);
	}

	public HiapkAutolinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
