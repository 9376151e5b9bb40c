package com.dorvevo.marketmob;

public final class ColorIds
{
	public static final int firstColorId = 2131099655;
	public static final int secondColorId = 2131099656;
}
