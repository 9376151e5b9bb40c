package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的颜色资源，对应 R.color
 */
public final class ColorRes {
	public static final int LIST_SELECTOR = R.color.mui__list_selector;
	public static final int textColor = R.color.mui__tips_text_color;
}
