/*
 * Converts a byte size into whole 4096-byte pages, rounding down.
 */
package com.dorvevo.gamepho.util;

/**
 * 长度单位转化
 */
public final class SizeUtils {

	/**
	 * For example, 10000 gives 2, and any size below 4096 gives 0.
	 */
	public static final int toPageCount(int size) {

		return (size / 4096);
	}
}
