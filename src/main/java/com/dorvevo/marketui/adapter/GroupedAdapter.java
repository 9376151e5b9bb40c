/*
 * Buckets the items from getItems into named groups and serves them to an expandable list,
 * resolving each group and child position through one sorted map. groupItems must run after the
 * items change, because every group and child lookup reads only the map it fills; until it runs,
 * the adapter reports no groups. The flat-list methods inherited from BaseAdapter throw instead of
 * answering.
 */
package com.dorvevo.marketui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketmob.model.GroupedItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class GroupedAdapter extends PopupAdapter implements ExpandableListAdapter {

	/**
	 * Maps each group name to its list of items in ascending key order, so group position N is
	 * simply the Nth key.
	 */
	private Map groups = new TreeMap();

	public GroupedAdapter(BaseContainerLayout host) {
		super(host);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	protected abstract List getItems();

	public final void groupItems() {
		groups.clear();

		for (Object obj : getItems()) {
			if (obj instanceof GroupedItem) {
				GroupedItem info = (GroupedItem) obj;
				// Items with a null group name share the key "0", which sorts ahead of names that
				// begin with a letter; items that are not GroupedItem are dropped.
				String groupName = info.getGroupName() == null ? "0" : info.getGroupName();
				List group = (List) groups.get(groupName);
				if (group == null) {
					group = new ArrayList();
					groups.put(groupName, group);
				}

				group.add(obj);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int i = 0;
		String key = null;
		// Walks the keys to the groupPosition-th one; a position past the end leaves key null and
		// yields null, but a bad childPosition in a real group still throws from List.get.
		for (Iterator iter = groups.keySet().iterator(); iter.hasNext(); i++) {
			String next = (String) iter.next();
			if (i == groupPosition) {
				key = next;
				break;
			}
		}

		return key == null ? null : ((List) groups.get(key)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int i = 0;
		String key = null;
		for (Iterator iter = groups.keySet().iterator(); iter.hasNext(); i++) {
			String next = (String) iter.next();
			if (i == groupPosition) {
				key = next;
				break;
			}
		}

		return key == null ? 0 : ((List) groups.get(key)).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Puts the low 31 bits of the group id above the child id and sets the top bit, so group 2
		// child 5 gives 0x8000000200000005, distinct from any combined group id.
		long lgroupId = 0x7fffffffL & groupId;
		return 0x8000000000000000L | lgroupId << 32 | (~0L & childId);
	}
	
	@Override
	public long getCombinedGroupId(long groupId) {
		// The top bit stays clear, so group 2 gives 0x0000000200000000 and never equals a combined
		// child id.
		long lgroupId = 0x7fffffffL & groupId;
		return lgroupId << 32;
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("please use LoadableList getMAdapter()");
	}

	@Override
	public Object getGroup(int groupPosition) {
		String key = null;
		int i = 0;
		for (Iterator iter = groups.keySet().iterator(); iter.hasNext();) {
			String next = (String) iter.next();
			if (i == groupPosition) {
				key = next;
				break;
			}
			i++;
		}

		return key;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return getGroupCount() == 0;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// leave this empty
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// leave this empty
	}
}
