package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的布局，对应 R.layout
 */
public final class LayoutIds {
	public static final int web_loading = R.layout.mui__list_loading;
	public static final int floating_tip = R.layout.mui__floating_tip;
	public static final int loading_footer = R.layout.mui__list_loading;
	public static final int list_error = R.layout.mui__list_error;
}
