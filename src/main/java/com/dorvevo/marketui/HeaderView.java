package com.dorvevo.marketui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 列表面板顶部的头部视图（BaseListPanel.createHeaderView 的返回类型）
 * */
public class HeaderView extends LinearLayout {

	public HeaderView(Context context) {
		super(context);
	}
}
