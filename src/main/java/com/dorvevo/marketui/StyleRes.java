package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的样式，对应 R.style
 */
public final class StyleRes {
	public static final int popupAbove = R.style.mui__PopupAbove;
	public static final int popupBelow = R.style.mui__PopupBelow;
}
