package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的字符串，对应 R.string
 */
public final class StringRes {
	public static final int fac_apply_failed = R.string.mui__fac_apply_failed;
	public static final int noTips = R.string.mui__loading;
}
