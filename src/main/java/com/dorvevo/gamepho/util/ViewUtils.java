/*
 * Static helpers that show or hide a view and switch a TextView between a line limit and no limit;
 * limitLines and expandLines work as a pair to collapse and expand text.
 */
package com.dorvevo.gamepho.util;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

	private static final byte[] EMPTY_BYTES = new byte[0];

	public static void show(View v) {

		v.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示字符串的全部内容,无视行数
	 * 
	 * @param tv
	 * @param originLineCount
	 *            原始行数
	 */
	public static void expandLines(TextView tv, int originLineCount) {

		// Integer.MAX_VALUE lifts the line cap so the whole text shows.
		tv.setMaxLines(Integer.MAX_VALUE);
	}

	public static void hide(View v) {

		// GONE also frees the view's layout space, unlike INVISIBLE.
		v.setVisibility(View.GONE);
	}

	/**
	 * 显示字符串的部分内容,最多显示maxLines行数
	 * 
	 * @param tv
	 * @param maxLines
	 *            最大允行数
	 */
	public static void limitLines(TextView tv, int maxLines) {

		tv.setMaxLines(maxLines);
	}
}
