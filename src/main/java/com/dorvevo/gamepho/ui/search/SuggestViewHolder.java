/*
 * Holds the text, icon and delete-button views of one suggestion row, together with the
 * SuggestAdapter it was built for.
 */
package com.dorvevo.gamepho.ui.search;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 联想词子项的view
 */
class SuggestViewHolder {
	final SuggestAdapter adapter;
	/* 显示联想词提示记录 */
	TextView textView;
	/* 联想词提示的类型图标，微标识历史记录和热门提示 */
	ImageView iconView;
	/* 删除对应历史联想词的按钮 */
	ImageButton deleteButton;

	SuggestViewHolder(SuggestAdapter adapter) {
		this.adapter = adapter;
	}
}
