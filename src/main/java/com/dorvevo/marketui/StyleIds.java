package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的属性组，对应 R.styleable
 */
public final class StyleIds {
	public static final int[] TabPageIndicator = R.styleable.TabPageIndicator;
}
