/*
 * Callback that receives the newly selected page's position.
 */
package com.dorvevo.marketui.view;

/**
 * 页面选择变化监听器
 * */
public interface PageSelectionListener
{
	public void onPageSelected(int position);
}
