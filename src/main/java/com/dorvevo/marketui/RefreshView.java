package com.dorvevo.marketui;

import android.content.Context;

/**
 * 列表面板顶部的刷新头部，是 HeaderView 的一种
 * */
public class RefreshView extends HeaderView {

	public RefreshView(Context context) {
		super(context);
	}
}
