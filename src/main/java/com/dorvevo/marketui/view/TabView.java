/*
 * A styled text tab belonging to a TabPageIndicator, with its width capped by the indicator's
 * maxTabWidth.
 */
package com.dorvevo.marketui.view;

import android.content.Context;
import android.widget.TextView;

import com.dorvevo.marketui.AttrIds;

class TabView extends TextView
{
	final TabPageIndicator indicator;
	int index;

	public TabView(TabPageIndicator parent, Context context)
	{
		super(context, null, AttrIds.tabViewStyle);
		indicator = parent;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A maxTabWidth of zero or less turns the cap off; otherwise an over-wide tab is measured
		// again at exactly the cap, so a 300-pixel tab with a cap of 200 becomes 200.
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth)
		{
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
	
}
