/*
 * A list view that measures itself tall enough to hold every row at once instead of scrolling on
 * its own. onMeasure builds one sample row, measures it, multiplies its height plus the divider
 * height by the row count, and adds the first header's height. The sample row height is kept in
 * itemHeight, which getFirstVisiblePosition and getLastVisiblePosition divide into the on-screen
 * part of the view (from getLocalVisibleRect). All rows are assumed to share the sample row's
 * height, and the position methods only give real answers after a measure pass.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.dorvevo.marketui.view.BaseListView;

/**
 * 高度按全部条目展开测量的ListView，可见位置按条目高度推算
 * 由ListPanel创建
 * */
class HeaderAwareListView extends BaseListView
{
	final ListPanel owner;
	private int itemHeight;

	public HeaderAwareListView(ListPanel parent, Context context)
	{
		super(context);
		owner = parent;
		setFadingEdgeLength(0);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Measures a row at the list's width. A positive layout height is measured EXACTLY;
	 * MATCH_PARENT, WRAP_CONTENT or zero become UNSPECIFIED so the row takes its natural height.
	 */
	private void measureChild(View child, int widthMeasureSpec)
	{
		LayoutParams p = (LayoutParams) child.getLayoutParams();
		if (p == null)
		{
			p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			child.setLayoutParams(p);
		}

		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		int heightMode = lpHeight > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED;
		childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight > 0 ? lpHeight : 0, heightMode);

		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public int getFirstVisiblePosition()
	{
		Rect rc = new Rect();
		this.getLocalVisibleRect(rc);
		// Before the first measure itemHeight is 0, so 1 is used to avoid dividing by zero.
		// Example: itemHeight 100, visible top 250 gives position 2.
		int pos = rc.top / (itemHeight == 0 ? 1 : itemHeight);
		return pos < 0 ? 0 : pos;
	}

	@Override
	public int getLastVisiblePosition()
	{
		Rect rc = new Rect();
		this.getLocalVisibleRect(rc);
		// Example: itemHeight 100, visible bottom 500 gives 5; with 5 items that is past the end,
		// so it drops back once to 4.
		int pos = rc.bottom / (itemHeight == 0 ? 1 : itemHeight);
		if (pos >= this.getCount())
		{
			pos--;
		}
		return pos < 0 ? 0 : pos;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{//高度为条目数×（条目高度+分隔线高度）再加上头部高度
		View firstChild = null;
		View headerChild = null;
		int childCount = 0;
		Adapter adapter = getAdapter();
		int height = 0;
		if (adapter instanceof HeaderViewListAdapter)
		{
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
			// The adapter's count includes header rows, so they are subtracted to get the data
			// rows only.
			childCount = headerAdapter.getCount() - headerAdapter.getHeadersCount();//刨除可能存在的头部
			if (headerAdapter.getHeadersCount() > 0)
			{
				// Only the first header is built and measured, even when there are several.
				headerChild = headerAdapter.getView(0, null, this);
				if (childCount > 0)
				{
					firstChild = headerAdapter.getView(headerAdapter.getHeadersCount(), null, this);
				}
			}
			else if (childCount > 0)
			{
				firstChild = headerAdapter.getView(0, null, this);
				headerChild = null;
			}
		}
		else if (adapter != null)
		{
			childCount = adapter.getCount();
			if (childCount > 0)
			{
				firstChild = adapter.getView(0, null, this);
				headerChild = null;
			}
			else
			{
				firstChild = null;
				headerChild = null;
			}
		}
		else
		{
			firstChild = null;
			headerChild = null;
		}
		// The header is only counted when at least one data row exists. Example: 10 rows of 48 px
		// with a 1 px divider give 490, plus a 120 px header gives 610.
		if (firstChild != null)
		{
			measureChild(firstChild, widthMeasureSpec);
			Drawable divider = getDivider();
			itemHeight = firstChild.getMeasuredHeight();
			height = childCount * (itemHeight + (divider != null ? divider.getIntrinsicHeight() : 0));
			if (headerChild != null)
			{
				headerChild.measure(widthMeasureSpec, heightMeasureSpec);
				height += headerChild.getMeasuredHeight();
			}
		}
		// With no rows the height stays 0, so the parent's own measure spec is used unchanged.
		if (height > 0)
		{
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
