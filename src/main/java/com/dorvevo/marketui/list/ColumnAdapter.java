/*
 * Regroups the children of a GroupedAdapter into rows of a fixed column count, so an
 * ExpandableListView shows a grid inside each group. Group calls pass straight through to the
 * source, while child positions count rows. getChildrenCount turns item counts into row counts,
 * getChild gathers the items of one row, and getChildView fills a horizontal LinearLayout with the
 * source's cell views and placeholders. Observers are registered on the source, and the flat
 * BaseAdapter calls throw.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import com.dorvevo.marketui.adapter.GroupedAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColumnAdapter extends BaseAdapter implements ExpandableListAdapter {

	/**
	 * Shared by every cell: a zero width with weight 1 gives each column an equal share of the row
	 * width.
	 */
	private LinearLayout.LayoutParams childParams;
	private int leftPadding;
	private GroupedAdapter source;
	private int columns;
	private AbsListView.LayoutParams rowParams;
	/**
	 * Held weakly; once the context has been collected, getChildView builds nothing and returns
	 * null.
	 */
	private WeakReference contextRef;

	// 把 source 每组的子项按 columns 个一行排开
	public ColumnAdapter(Context context, GroupedAdapter source, int columns) {
		this.contextRef = new WeakReference(context);
		this.source = source;
		this.columns = columns;
		rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		childParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	}

	/**
	 * Subclasses can override this to change what fills the empty slots at the end of a group's
	 * last row.
	 */
	protected View createPlaceholder(Context context) {
		return new EmptyView(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return source != null ? source.areAllItemsEnabled() : true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (source != null) {
			// Row childPosition covers source indexes columns*childPosition onward; with 7 items
			// and 3 columns, row 2 asks for 6, 7 and 8 but only index 6 exists, so the list holds
			// one item.
			ArrayList items = new ArrayList(columns);
			for (int i = 0; i < columns; i++) {
				int idx = columns * childPosition + i;
				if (idx < source.getChildrenCount(groupPosition)) {
					items.add(source.getChild(groupPosition, idx));
				}
			}

			return items;
		}

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return source != null ? childPosition : -1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Context context = (Context) contextRef.get();

		int childIdx;
		LinearLayout row = null;
		if (context != null && source != null) {
			// A recycled row is reused only if its tag holds the same column count it was built
			// with; otherwise a fresh row is built and tagged.
			if (convertView != null && convertView instanceof LinearLayout
					&& ((Integer) convertView.getTag()).equals(columns))
				row = (LinearLayout) convertView;
			else {
				row = new LinearLayout(context);
				row.setPadding(leftPadding, 0, 0, 0);
				row.setLayoutParams(rowParams);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setBaselineAligned(false);
				row.setTag(Integer.valueOf(columns));
			}

			// Each slot passes the view already at that index back to the source as its
			// convertView, so cells are recycled in place.
			for (int i = 0; i < columns; i++) {
				childIdx = columns * childPosition + i;
				View existingView = i < row.getChildCount() ? row.getChildAt(i) : null;
				View childView = existingView;
				if (childIdx < source.getChildrenCount(groupPosition)) {
					childView = source.getChildView(groupPosition, childIdx, isLastChild, existingView, row);
				} else if (existingView == null || !(existingView instanceof EmptyView)) {
					// Slots past the end of the group get a placeholder, reusing one already there
					// instead of making another.
					childView = createPlaceholder(context);
				}

				// The row is only changed when the slot's view is new or the slot does not exist
				// yet, so unchanged cells are neither removed nor re-added.
				if (childView != existingView || i >= row.getChildCount()) {
					if (i < row.getChildCount())
						row.removeView(existingView);
					childView.setLayoutParams(childParams);
					row.addView(childView, i);
				}
			}
		}

		return row;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (source != null) {
			// Rounds up so a partial last row still counts: 7 items in 3 columns gives ceil(2.33)
			// = 3 rows.
			count = (int) Math.ceil((1.0f * source.getChildrenCount(groupPosition)) / columns);
		}
		return count;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// The group id keeps its low 31 bits, shifted into bits 32 to 62, and child ids also set
		// the top bit: group 3, child 5 gives 0x8000000300000005.
		long lgroupId = 0x7fffffffL & groupId;
		return 0x8000000000000000L | lgroupId << 32 | (~0L & childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		long lgroupId = 0x7fffffffL & groupId;
		return lgroupId << 32;
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("please use LoadableList getMAdapter()");
	}

	@Override
	public Object getGroup(int groupPosition) {
		return source != null ? source.getGroup(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return source != null ? source.getGroupCount() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return source != null ? groupPosition : -1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return source != null ? source.getGroupView(groupPosition, isExpanded, convertView, parent) : null;
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("please use LoadableList getMAdapter()");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("please use LoadableList getMAdapter()");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("please use LoadableList getMAdapter()");
	}

	@Override
	public boolean hasStableIds() {
		return source != null ? source.hasStableIds() : false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return source == null || source.isEmpty();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// Observers are registered on the source rather than on this adapter, so this call is the
		// one that reaches them.
		source.notifyDataSetChanged();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// leave this empty
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// leave this empty
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (source != null)
			source.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (source != null)
			source.unregisterDataSetObserver(observer);
	}

	public GroupedAdapter getSource() {
		return source;
	}

}
