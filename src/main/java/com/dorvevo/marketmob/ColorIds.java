/*
 * Holds the modules and states XML resource ids as constants.
 */
package com.dorvevo.marketmob;

public final class ColorIds
{
	public static final int modulesXmlId = R.xml.modules;
	public static final int statesXmlId = R.xml.states;
}
