package com.dorvevo.gamepho.ui;

import android.content.Context;

import com.dorvevo.marketui.BaseContainerLayout;

/**
 * 公告页（NoticeFragment 的内容视图）
 */
public class NoticeView extends BaseContainerLayout {

	public NoticeView(Context context) {
		super(context);
	}
}
