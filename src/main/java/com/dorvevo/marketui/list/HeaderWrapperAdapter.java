package com.dorvevo.marketui.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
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
		int num = getHeaderCount() * owner.numColumns;
		return position - num >= 0 ? position - num : -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return (wrapped != null) ? wrapped.areAllItemsEnabled() : true;
	}

	@Override
	public int getCount() {
		return (wrapped != null) ? getHeaderCount() * owner.numColumns + wrapped.getCount() : getHeaderCount()
				* owner.numColumns;
	}

	@Override
	public Object getItem(int position) {
		int h_count = getHeaderCount() * owner.numColumns;
		Object item = null;

		if (wrapped != null && position >= h_count) {
			item = wrapped.getItem(position - h_count);
		} else if (position < h_count && headers != null) {
			if (position % owner.numColumns == 0)
				item = ((HeaderEntry) headers.get(position / owner.numColumns)).data;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		int h_count = getHeaderCount() * owner.numColumns;
		long id = -1;

		if (wrapped != null && position >= h_count && position < wrapped.getCount() + h_count) {
			id = wrapped.getItemId(position - h_count);
		}

		return id;
	}

	@Override
	public int getItemViewType(int position) {
		int h_count = getHeaderCount() * owner.numColumns;
		int viewType = -2;

		if (wrapped != null && position >= h_count && position < wrapped.getCount() + h_count) {
			viewType = wrapped.getItemViewType(position - h_count);
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int h_count = getHeaderCount() * owner.numColumns;

		if (wrapped != null && position >= h_count && position < wrapped.getCount() + h_count) {
			v = wrapped.getView(position - h_count, convertView, parent);
		} else if (position < h_count) {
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
		int h_count = getHeaderCount() * owner.numColumns;
		if (wrapped != null && position >= h_count && position < wrapped.getCount() + h_count) {
			return wrapped.isEnabled(position - h_count);
		}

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
