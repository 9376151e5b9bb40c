package com.dorvevo.marketui.view;

import android.support.v4.view.ViewPager;

/**
 * 页面变化监听器
 * */
public interface PageChangeListener extends ViewPager.OnPageChangeListener
{

}
