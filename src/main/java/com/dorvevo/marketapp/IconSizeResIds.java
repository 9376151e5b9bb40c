package com.dorvevo.marketapp;

public final class IconSizeResIds {

	public static final int APP_ICON_SIZE = 0x7f08001d;
	public static final int APK_ICON_SIZE = 0x7f08001e;
}
