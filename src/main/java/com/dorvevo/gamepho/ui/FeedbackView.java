package com.dorvevo.gamepho.ui;

import android.content.Context;

import com.dorvevo.marketui.BaseContainerLayout;

/**
 * 反馈页（FeedbackFragment 的内容视图）
 */
public class FeedbackView extends BaseContainerLayout {

	public FeedbackView(Context context) {
		super(context);
	}
}
