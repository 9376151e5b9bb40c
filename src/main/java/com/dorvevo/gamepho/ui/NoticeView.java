package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 公告页的视图 (NoticeFragment)。
 */
public class NoticeView extends LinearLayout {

	public NoticeView(Context context) {
		super(context);
	}
}
