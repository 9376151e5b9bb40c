package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的图片资源，对应 R.drawable
 */
public final class DrawableRes {
	public static final int LIST_BACKGROUND = R.drawable.mui__list_bg;
	public static final int LIST_DIVIDER = R.drawable.mui__list_divider_bg;
}
