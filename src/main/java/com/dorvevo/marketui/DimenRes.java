package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的尺寸，对应 R.dimen
 */
public final class DimenRes {
	public static final int padding = R.dimen.mui__tips_padding;
	public static final int textSize = R.dimen.mui__tips_text_size;
	public static final int marginBottom = R.dimen.mui__tips_margin_bottom;
}
