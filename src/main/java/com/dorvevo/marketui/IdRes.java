package com.dorvevo.marketui;

import com.dorvevo.gamepho.R;

/**
 * marketui 用到的视图id，对应 R.id
 */
public final class IdRes {
	public static final int HEADER_VIEW = R.id.mui__grid_view_header;
	public static final int tipsText = R.id.mui__tip_loading_text_id;
	public static final int reloadButton = R.id.mui__reload_notice;
}
