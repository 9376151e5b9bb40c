package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的数组，对应 R.array
 */
public final class ArrayRes {
	public static final int tips = R.array.mui__loading_tips;
}
