package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 反馈页的视图 (FeedbackFragment)。
 */
public class FeedbackView extends LinearLayout {

	public FeedbackView(Context context) {
		super(context);
	}
}
