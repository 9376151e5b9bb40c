/*
 * Receives the tag text of a tapped suggestion row.
 */
package com.dorvevo.gamepho.ui.search;

/**
 *自定义联想词点击事件监听接口
 */
public interface OnSuggestClickListener {
	public void onItemSelected(String keyWord);
}
