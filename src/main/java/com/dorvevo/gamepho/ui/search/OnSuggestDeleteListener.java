/*
 * Receives the record string of one suggestion to delete.
 */
package com.dorvevo.gamepho.ui.search;

/**
 *自定义删除单个联想词记录事件监听接口
 */
public interface OnSuggestDeleteListener {
	public void onDelete(String record);
}
