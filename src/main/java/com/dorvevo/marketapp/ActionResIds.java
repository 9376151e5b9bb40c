package com.dorvevo.marketapp;

public final class ActionResIds {

	public static final int PRIMARY = 0x7f08001d;
	public static final int SECONDARY = 0x7f08001e;
}
