/*
 * Resource ids FacModule loads as image loaders and cache configs.
 */
package com.dorvevo.marketfac;

public final class FacResIds {
	public static final int CACHE_CONFIGS = 2131099651;
	public static final int IMAGE_LOADERS = 2131099652;
}
