package com.dorvevo.marketmob;

public final class DimenIds
{
	public static final int firstResId = 2131296256;
}
