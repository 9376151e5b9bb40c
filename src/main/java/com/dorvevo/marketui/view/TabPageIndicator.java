package com.dorvevo.marketui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dorvevo.marketui.AttrIds;

/**
 * ViewPager 上方的标签栏（ViewPagerIndicator 的 TabPageIndicator）：
 * 每页一个 TabView，点击切页，选中的标签下画指示条，页面变化再转给外部监听器
 * */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
	int maxTabWidth;
	private final DividerLinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedTabIndex;
	private Runnable tabSelector;

	private final OnClickListener tabClickListener = new OnClickListener()
	{
		public void onClick(View view)
		{
			viewPager.setCurrentItem(((TabView) view).getIndex());
		}
	};

	public TabPageIndicator(Context context)
	{
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new DividerLinearLayout(context, AttrIds.tabViewStyle);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabLayout.getChildCount();
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST))
		{
			maxTabWidth = childCount > 2 ? (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f) : MeasureSpec
					.getSize(widthMeasureSpec) / 2;
		}
		else
		{
			maxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (lockedExpanded && oldWidth != getMeasuredWidth())
		{
			setCurrentItem(selectedTabIndex);
		}
	}

	private void animateToTab(int position)
	{
		final View tabView = tabLayout.getChildAt(position);
		if (tabSelector != null)
		{
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable()
		{
			public void run()
			{
				smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
				tabSelector = null;
			}
		};
		post(tabSelector);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (tabSelector != null)
		{
			post(tabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (tabSelector != null)
		{
			removeCallbacks(tabSelector);
		}
	}

	public void onPageScrollStateChanged(int state)
	{
		if (listener != null)
		{
			listener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if (listener != null)
		{
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position)
	{
		setCurrentItem(position);
		if (listener != null)
		{
			listener.onPageSelected(position);
		}
	}

	public void setViewPager(ViewPager view)
	{
		if (viewPager == view)
		{
			return;
		}
		if (viewPager != null)
		{
			viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null)
		{
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.setOnPageChangeListener(this);

		tabLayout.removeAllViews();
		for (int i = 0, count = adapter.getCount(); i < count; i++)
		{
			CharSequence title = adapter.getPageTitle(i);
			TabView tabView = new TabView(this, getContext());
			tabView.index = i;
			tabView.setFocusable(true);
			tabView.setOnClickListener(tabClickListener);
			tabView.setText(title == null ? "" : title);
			tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		if (selectedTabIndex >= tabLayout.getChildCount())
		{
			selectedTabIndex = tabLayout.getChildCount() - 1;
		}
		setCurrentItem(selectedTabIndex);
		requestLayout();
	}

	public void setCurrentItem(int item)
	{
		selectedTabIndex = item;
		viewPager.setCurrentItem(item);
		tabLayout.setSelectedPosition(item);

		for (int i = 0, count = tabLayout.getChildCount(); i < count; i++)
		{
			final boolean isSelected = i == item;
			tabLayout.getChildAt(i).setSelected(isSelected);
			if (isSelected)
			{
				animateToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		this.listener = listener;
	}
}
