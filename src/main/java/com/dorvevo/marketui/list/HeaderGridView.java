/*
 * Grid view that can show full-width header rows above its items. Headers must be added before
 * setAdapter, which then wraps the adapter in a HeaderWrapperAdapter that spreads each header over
 * a whole row of cells. The column count is kept here for that wrapper. The view also draws a
 * background strip along its bottom edge, and it can leave touches over a pinned view to that
 * view.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dorvevo.marketui.DrawableRes;
import com.dorvevo.marketui.IdRes;
import com.dorvevo.marketui.view.BaseGridView;

import java.util.ArrayList;

public class HeaderGridView extends BaseGridView {

	public HeaderGridView(GridPanel owner, Context context) {
		super(context);

		this.owner = owner;

		initHeaders(context);
	}

	private ArrayList headers;
	private View pinnedView;
	/**
	 * Read by HeaderWrapperAdapter to size header rows; set only through setNumColumns.
	 */
	int numColumns;

	private Drawable divider;

	final GridPanel owner;

	private Rect getViewRect(View view) {
		Rect rect = new Rect();
		int coords[] = new int[2];

		view.getLocationInWindow(coords);
		rect.left = coords[0];
		rect.top = coords[1];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();

		return rect;
	}

	/**
	 * Gives header spacer cells the header's height so the row lines up.
	 */
	View resizeView(View view, int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
		if (params == null)
			params = new AbsListView.LayoutParams(0, height, 0);
		params.height = height;
		view.setLayoutParams(params);

		return view;
	}

	private void initHeaders(Context context) {
		headers = new ArrayList();
		divider = getResources().getDrawable(DrawableRes.LIST_BACKGROUND);
	}

	public void addHeaderView(View view, Object data) {
		if (getAdapter() != null) {
			throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
		}
		HeaderRow container = new HeaderRow(this, getContext());
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setId(IdRes.HEADER_VIEW);
		HeaderEntry header = new HeaderEntry(this, container, data);
		// Inserted at the front, so the header added last is shown first.
		headers.add(0, header);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		divider.setBounds(0, getHeight() - divider.getIntrinsicHeight(), getWidth(), getHeight());
		divider.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Rect pinnedRect = null;
		if (pinnedView != null)
			pinnedRect = getViewRect(pinnedView);

		// Down events and touches outside the pinned view's window area are handled normally;
		// later events inside that area are not intercepted and stay with the pinned view.
		if (pinnedRect == null || ev.getAction() == MotionEvent.ACTION_DOWN
				|| !pinnedRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			return super.onInterceptTouchEvent(ev);
		}

		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter((headers.size() > 0) ? new HeaderWrapperAdapter(this, adapter, headers) : adapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;

		super.setNumColumns(numColumns);
	}

}
