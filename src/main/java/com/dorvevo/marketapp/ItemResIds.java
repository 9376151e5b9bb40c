/*
 * Holds two int identifier constants, which callers inline at compile time, so changing them
 * requires recompiling the code that uses them.
 */
package com.dorvevo.marketapp;

public final class ItemResIds {

	public static final int CACHE_CONFIGS = 0x7f060001;
	public static final int IMAGE_LOADERS = 0x7f060002;

}
