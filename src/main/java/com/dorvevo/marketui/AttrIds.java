package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的属性，对应 R.attr
 */
public final class AttrIds {
	public static final int tabBarBackground = R.attr.tabBarBackground;
	public static final int tabViewStyle = R.attr.tabViewStyle;
}
