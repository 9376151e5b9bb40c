package com.dorvevo.marketmob;

public final class ColorIds
{
	public static final int firstColorId = R.xml.modules;
	public static final int secondColorId = R.xml.states;
}
