/*
 * Builds the panel's list as a header-capable grid and maps grid clicks back to data items,
 * unwrapping header offsets when the adapter is a HeaderWrapperAdapter. createAdapterView styles
 * the grid before calling onGridCreated, so overrides there see the default styling already
 * applied.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dorvevo.marketui.BaseListPanel;
import com.dorvevo.marketui.ColorRes;

public abstract class GridPanel extends BaseListPanel {

	@Override
	protected AdapterView createAdapterView() {
		GridView grid = new HeaderGridView(this, getContext());
		styleGrid(grid);
		onGridCreated(grid);

		return grid;
	}

	protected void configureView(View view) {
		// to override
	}
	
	@Override
	protected void onItemClicked(AdapterView parent, View view, int position, long id) {
		// Only a HeaderWrapperAdapter shifts positions; a translated -1, or an index at or past
		// getItemCount, is ignored rather than passed to getDataAdapter.
		ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
		if (adapter instanceof HeaderWrapperAdapter)
			position = ((HeaderWrapperAdapter) adapter).toWrappedPosition(position);
		if (position != -1 && position < getItemCount()) {
			Object item = getDataAdapter().getItem(position);
			if (acceptItem(item))
				onItemClick(view, item);
		}
	}

	protected void styleGrid(GridView grid) {
		grid.setVerticalFadingEdgeEnabled(true);
		// A zero cache color hint stops the grid from drawing a solid color behind rows while it
		// scrolls.
		grid.setCacheColorHint(0);
		grid.setSelector(new ColorDrawable(getResources().getColor(ColorRes.LIST_SELECTOR)));
	}
	
	@Override
	protected void onItemLongClicked(AdapterView parent, View view, int position, long id) {
		ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
		if (adapter instanceof HeaderWrapperAdapter)
			position = ((HeaderWrapperAdapter) adapter).toWrappedPosition(position);
		if (position != -1 && position < getItemCount()) {
			Object item = getDataAdapter().getItem(position);
			if (acceptItem(item))
				handleItemLongClick(item);
		}
	}

	protected void onGridCreated(GridView grid) {
		// to override
	}

	public GridPanel(Context context) {
		super(context);
	}

}
