/*
 * Puts header rows in front of a grid's items. Each header takes numColumns positions: the first
 * shows the header view and carries its data, and the others are spacers sized to the header's
 * height. Positions after all headers map to the wrapped adapter, shifted by that count. Observers
 * go to the wrapped adapter only.
 */
package com.dorvevo.marketui.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class HeaderWrapperAdapter implements WrapperListAdapter {

	private ListAdapter wrapped;
	ArrayList headers;

	final HeaderGridView owner;

	public HeaderWrapperAdapter(HeaderGridView owner, ListAdapter wrapped, ArrayList headers) {
		this.owner = owner;
		this.wrapped = wrapped;
		this.headers = headers;
	}

	public int getHeaderCount() {
		return headers == null ? 0 : headers.size();
	}

	public int toWrappedPosition(int position) {
		// With 3 columns and 2 headers, positions 0 to 5 are header cells and position 6 is
		// wrapped item 0; header cells map to -1.
		int num = getHeaderCount() * owner.numColumns;
		return position - num >= 0 ? position - num : -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return (wrapped != null) ? wrapped.areAllItemsEnabled() : true;
	}

	@Override
	public int getCount() {
		// Header cells are counted even when there is no wrapped adapter.
		return (wrapped != null) ? getHeaderCount() * owner.numColumns + wrapped.getCount() : getHeaderCount()
				* owner.numColumns;
	}

	@Override
	public Object getItem(int position) {
		int headerCount = getHeaderCount() * owner.numColumns;
		Object item = null;

		if (wrapped != null && position >= headerCount) {
			item = wrapped.getItem(position - headerCount);
		} else if (position < headerCount && headers != null) {
			// Only the first cell of a header row returns the header's data; spacer cells return
			// null.
			if (position % owner.numColumns == 0)
				item = ((HeaderEntry) headers.get(position / owner.numColumns)).data;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		int headerCount = getHeaderCount() * owner.numColumns;
		long id = -1;

		if (wrapped != null && position >= headerCount && position < wrapped.getCount() + headerCount) {
			id = wrapped.getItemId(position - headerCount);
		}

		return id;
	}

	@Override
	public int getItemViewType(int position) {
		int headerCount = getHeaderCount() * owner.numColumns;
		// Header and spacer cells use the header-or-footer type, so they are kept apart from the
		// wrapped adapter's recycled views.
		int viewType = AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;

		if (wrapped != null && position >= headerCount && position < wrapped.getCount() + headerCount) {
			viewType = wrapped.getItemViewType(position - headerCount);
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int headerCount = getHeaderCount() * owner.numColumns;

		if (wrapped != null && position >= headerCount && position < wrapped.getCount() + headerCount) {
			v = wrapped.getView(position - headerCount, convertView, parent);
		} else if (position < headerCount) {
			// Position / numColumns picks the header: with 3 columns, positions 3, 4 and 5 belong
			// to header 1. Position 3 shows its view, while 4 and 5 get spacers, reusing a
			// recycled spacer when one is passed in.
			if (position % owner.numColumns == 0)
				v = ((HeaderEntry) headers.get(position / owner.numColumns)).view;
			else
				v = owner.resizeView(convertView instanceof HeaderSpacer ? convertView : new HeaderSpacer(owner,
						parent.getContext()), ((HeaderEntry) headers.get(position / owner.numColumns)).view.getHeight());
		}

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return (wrapped != null) ? wrapped.getViewTypeCount() : 1;
	}

	@Override
	public boolean hasStableIds() {
		return (wrapped != null) ? wrapped.hasStableIds() : false;
	}

	@Override
	public boolean isEmpty() {
		return (wrapped == null || wrapped.isEmpty());
	}

	@Override
	public boolean isEnabled(int position) {
		int headerCount = getHeaderCount() * owner.numColumns;
		if (wrapped != null && position >= headerCount && position < wrapped.getCount() + headerCount) {
			return wrapped.isEnabled(position - headerCount);
		}

		// Header and spacer cells count as enabled.
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (wrapped != null) {
			wrapped.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (wrapped != null) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

}
