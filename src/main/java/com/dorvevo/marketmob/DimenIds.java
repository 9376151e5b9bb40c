/*
 * Holds the integer resource id used for image compression size.
 */
package com.dorvevo.marketmob;

public final class DimenIds
{
	public static final int imageCompressKbId = R.integer.image_compress_kb;
}
