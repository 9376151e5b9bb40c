/*
 * Base panel that shows its data in an ExpandableListView and keeps every group expanded.
 * createAdapterView builds and styles the list, then calls the onListCreated hook. refreshData
 * regroups the underlying GroupedAdapter, whether or not it sits behind a ColumnAdapter, and
 * re-expands the groups. When enabled in the constructor, a FloatingTip shows the group name of
 * the first visible row while scrolling, and it is attached and detached along with the panel's
 * window.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketui.BaseListPanel;
import com.dorvevo.marketui.ColorRes;
import com.dorvevo.marketui.DrawableRes;
import com.dorvevo.marketui.adapter.GroupedAdapter;
import com.dorvevo.marketui.widget.FloatingTip;

public abstract class ExpandableListPanel extends BaseListPanel {

	private FloatingTip stickyHeader;

	@Override
	protected AdapterView createAdapterView() {
		ExpandableListView view = new ExpandableListView(getContext());
		view.setFastScrollEnabled(true);
		styleExpandableList(view);
		// Runs after styling, so subclasses overriding onListCreated see the finished list.
		onListCreated((ListView) view);

		return view;
	}

	protected void styleExpandableList(ExpandableListView list) {
		list.setBackgroundResource(DrawableRes.LIST_BACKGROUND);
		list.setGroupIndicator(null);
		Drawable listDivider = facModule.resolveDrawable("list_divider_bg", DrawableRes.LIST_DIVIDER);
		list.setDivider(listDivider);
		list.setChildDivider(listDivider);
		list.setCacheColorHint(0);
		list.setSelector(new ColorDrawable(getResources().getColor(ColorRes.LIST_SELECTOR)));
	}

	protected void onListCreated(ListView listView) {
		// to override
	}

	@Override
	public void refreshData() {
		ExpandableListView list = (ExpandableListView) adapterView;
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		GroupedAdapter groupedAdapter = null;
		// A ColumnAdapter is unwrapped to reach its GroupedAdapter; any other adapter is expected
		// to be a GroupedAdapter itself.
		if (adapter instanceof ColumnAdapter)
			groupedAdapter = ((ColumnAdapter) adapter).getSource();
		else
			groupedAdapter = (GroupedAdapter) list.getExpandableListAdapter();

		// Items are regrouped before the change notice, so the list reads the new groups.
		groupedAdapter.groupItems();
		groupedAdapter.notifyDataSetChanged();
		super.refreshData();

		for (int i = 0, len = groupedAdapter.getGroupCount(); i < len; i++) {
			// Only groups not yet expanded are expanded, and onGroupsExpanded runs once for each
			// of them.
			if (!list.isGroupExpanded(i)) {
				list.expandGroup(i);
				onGroupsExpanded();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (stickyHeader != null)
			stickyHeader.attach();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (stickyHeader != null)
			stickyHeader.detach();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (grouped) {
			try {
				if (stickyHeader != null) {
					// The first visible position yields either a group label string or an app item
					// whose group name is used; other types, and any exception, leave the tip
					// unchanged.
					Object obj = ((ExpandableListView) adapterView).getItemAtPosition(firstVisibleItem);
					String text = null;
					if (obj instanceof String)
						text = obj.toString();
					else if (obj instanceof AbstractAppInfo) {
						AbstractAppInfo item = (AbstractAppInfo) obj;
						text = item.getGroupName();
					}

					if (text != null) {
						// A group name of "0" shows as empty text.
						text = "0".equals(text) ? "" : text;
						stickyHeader.show(text);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onViewDestory() {
		super.onViewDestory();
		if (stickyHeader != null)
			stickyHeader.detach();
	}

	public ExpandableListPanel(Context context, boolean paged, boolean showFloatingTip) {
		super(context, paged);
		if (showFloatingTip)
			stickyHeader = new FloatingTip(getContext());
	}
}
