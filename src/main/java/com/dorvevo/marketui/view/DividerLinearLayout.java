/*
 * A LinearLayout that draws its own dividers between visible children, and optionally after the
 * last one. It also draws a selected-tab indicator along its bottom edge. measureChildWithMargins
 * sets child margins to the divider size so that onDraw can paint each divider into that reserved
 * space. The divider, showDividers, dividerPadding and background come from the defStyle theme
 * attributes, and the indicator comes from the TabPageIndicator style. Callers move the indicator
 * through setSelectedPosition or by forwarding pager scroll events to onPageScrolled.
 */
package com.dorvevo.marketui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.internal.widget.IcsColorDrawable;
import com.dorvevo.marketui.AttrIds;
import com.dorvevo.marketui.StyleIds;

/**
 * 能够定位线性单位的divider和底部线框定位
 * */
public class DividerLinearLayout extends LinearLayout
{
	private static final int[] DIVIDER_ATTRS = { android.R.attr.divider, android.R.attr.showDividers,
			android.R.attr.dividerPadding, AttrIds.tabBarBackground };
	private Drawable divider;
	private int dividerWidth;
	private int dividerHeight;
	private int showDividers;
	private int dividerPadding;
	private int selectedPosition;
	private float positionOffset;
	private Drawable selectedIndicator;
	private Drawable background;

	public DividerLinearLayout(Context context, int defStyle)
	{
		super(context);

		// The indices read below follow the order of DIVIDER_ATTRS: 0 divider, 1 showDividers, 2
		// dividerPadding, 3 background.
		TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, defStyle, 0);
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		showDividers = a.getInteger(1, 0);
		background = a.getDrawable(3);
		if (background != null)
		{
			if (background instanceof ColorDrawable && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				background = new IcsColorDrawable((ColorDrawable) background);
			}
			setBackgroundDrawable(background);
		}
		a.recycle();
		// setDividerDrawable turns drawing off when there is no divider, so drawing is turned back
		// on here; otherwise onDraw and the indicator would be skipped.
		setWillNotDraw(false);

		a = context.obtainStyledAttributes(null, StyleIds.TabPageIndicator, defStyle, 0);
		selectedIndicator = a.getDrawable(3);
		a.recycle();
	}

	private void drawVerticalDividers(Canvas canvas)
	{
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);

			if (child != null && child.getVisibility() != GONE)
			{
				if (hasVisibleChildBefore(i))
				{
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// The divider fills the top margin that measureChildWithMargins reserved above
					// this child.
					int top = child.getTop() - lp.topMargin;
					drawVerticalDivider(canvas, top);
				}
			}
		}
		if (hasVisibleChildBefore(count))
		{
			final View child = getChildAt(count - 1);
			int bottom = 0;
			// The child is only null when there are no children (getChildAt(-1)), so the end
			// divider is placed from the bottom padding instead.
			if (child == null)
			{
				bottom = getHeight() - getPaddingBottom() - dividerHeight;
			}
			else
			{
				bottom = child.getBottom();
			}
			drawVerticalDivider(canvas, bottom);
		}
	}

	private void drawVerticalDivider(Canvas canvas, int top)
	{
		divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight()
				- dividerPadding, top + dividerHeight);
		divider.draw(canvas);
	}

	private void drawHorizontalDividers(Canvas canvas)
	{
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != GONE)
			{
				if (hasVisibleChildBefore(i))
				{
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// The divider fills the left margin reserved before this child.
					int left = child.getLeft() - lp.leftMargin;
					drawHorizontalDivider(canvas, left);
				}
			}
		}
		if (hasVisibleChildBefore(count))
		{
			final View child = getChildAt(count - 1);
			int left = 0;
			if (child == null)
			{
				left = getWidth() - getPaddingRight() - dividerWidth;
			}
			else
			{
				left = child.getRight();
			}
			drawHorizontalDivider(canvas, left);
		}
	}

	private void drawHorizontalDivider(Canvas canvas, int left)
	{
		divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth,
				getHeight() - getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}

	/**
	 * Decides whether a divider goes before the child at index. Index 0 never gets one, so no
	 * leading divider is drawn. index equal to the child count means "after the last child" and
	 * depends only on SHOW_DIVIDER_END. Any other index needs SHOW_DIVIDER_MIDDLE and at least one
	 * earlier child that is not GONE.
	 */
	private boolean hasVisibleChildBefore(int index)
	{
		if (index == 0 || index == getChildCount())
		{
			return index == getChildCount() && (showDividers & SHOW_DIVIDER_END) != 0;
		}
		if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0)
		{
			for (int i = index - 1; i >= 0; i--)
			{
				if (getChildAt(i).getVisibility() != GONE)
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		// A direct selection snaps the indicator fully under the child, without any slide toward
		// the next one.
		positionOffset = 0;
		invalidate();
	}

	/**
	 * Takes the same arguments as the pager scroll callback; positionOffset (0 to 1) slides the
	 * indicator toward the next child.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed)
	{
		final int index = this.indexOfChild(child);
		final int orientation = this.getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();

		// The margins are set on each measure pass so that the dividers drawn in onDraw sit in
		// space the children do not cover.
		if (hasVisibleChildBefore(index))
		{
			if (orientation == VERTICAL)
			{
				params.topMargin = dividerHeight;
			}
			else
			{
				params.leftMargin = dividerWidth;
			}
		}

		final int count = this.getChildCount();
		if (index == count - 1)
		{
			if (hasVisibleChildBefore(count))
			{
				if (orientation == VERTICAL)
				{
					params.bottomMargin = dividerHeight;
				}
				else
				{
					params.rightMargin = dividerWidth;
				}
			}
		}

		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final int height = getHeight();
		final int childCount = getChildCount();
		final int selectedTitleHeight = height - 1;

		if (childCount > 0)
		{
			// selectedPosition must be a valid child index whenever there are children.
			final View selectedTitle = getChildAt(selectedPosition);
			int l = selectedTitle.getLeft();
			int r = selectedTitle.getRight();

			if (positionOffset > 0.f && selectedPosition < getChildCount() - 1)
			{
				final View nextTitle = getChildAt(selectedPosition + 1);
				final int nextTitleLeft = nextTitle.getLeft();
				final int nextTitleRight = nextTitle.getRight();

				// Blends the edges linearly. Example: current 0 to 100, next 100 to 220, offset
				// 0.25 gives l 25 and r 130.
				l = (int) (positionOffset * nextTitleLeft + (1.0f - positionOffset) * l);
				r = (int) (positionOffset * nextTitleRight + (1.0f - positionOffset) * r);
			}

			// The indicator's bottom is at height minus 1 and it rises by its intrinsic height.
			selectedIndicator.setBounds(l, selectedTitleHeight - selectedIndicator.getIntrinsicHeight(), r,
					selectedTitleHeight);
			selectedIndicator.draw(canvas);
		}
		if (divider != null)
		{
			if (getOrientation() == VERTICAL)
			{
				drawVerticalDividers(canvas);
			}
			else
			{
				drawHorizontalDividers(canvas);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Set a drawable to be used as a divider between items.
	 * 
	 * @param divider
	 *            Drawable that will divide each item.
	 */
	@Override
	public void setDividerDrawable(Drawable divider)
	{
		// The same instance is ignored, so no extra layout pass happens.
		if (divider == this.divider)
		{
			return;
		}
		this.divider = divider;
		if (divider != null)
		{
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		}
		else
		{
			dividerWidth = 0;
			dividerHeight = 0;
		}
		setWillNotDraw(divider == null);
		// Relayout is needed because the child margins depend on the divider size.
		requestLayout();
	}
}
