package com.dorvevo.marketmob;

public final class DimenIds
{
	public static final int firstResId = R.integer.image_compress_kb;
}
