package com.dorvevo.marketfac;

public final class FacResIds {
	public static final int FAC_ICON_RES_ID = 2131099651;
	public static final int ALT_ICON_RES_ID = 2131099652;
}
