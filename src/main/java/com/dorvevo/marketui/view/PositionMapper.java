/*
 * Maps a requested position to the position actually used.
 */
package com.dorvevo.marketui.view;

/**
 * 用于调节取数位置信息
 * */
public interface PositionMapper
{
	public int adjustPosition(int position);
}
