/*
 * Builds a ListView for the panel, optionally the header-aware kind, and maps click positions past
 * the list's header views to data items. Only the three-argument constructor can choose the
 * header-aware list; every other constructor leaves it off. Setup runs styleList, then
 * onConfigureList, then onPostConfigure, so later hooks can override earlier styling.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvevo.marketui.BaseListPanel;
import com.dorvevo.marketui.ColorRes;
import com.dorvevo.marketui.DrawableRes;

public abstract class ListPanel extends BaseListPanel {

	private boolean useHeaderList;

	@Override
	protected AdapterView createAdapterView() {
		AdapterView view = null;
		if (useHeaderList) {
			view = new HeaderAwareListView(this, getContext());
			styleList((ListView) view);
		} else {
			view = new ListView(getContext());
			((ListView) view).setVerticalFadingEdgeEnabled(true);
			styleList((ListView) view);
		}
		onConfigureList((ListView) view);
		onPostConfigure((ListView) view);

		return view;
	}

	@Override
	protected void onItemClicked(AdapterView parent, View view, int position, long id) {
		//要去掉ListView中header的count
		int hcount = ((ListView) parent).getHeaderViewsCount();
		// With 2 headers and 10 data rows, positions 2 to 11 map to items 0 to 9, while header
		// positions 0 and 1 and footer positions from 12 on are ignored.
		if (position >= hcount && position < getDataAdapter().getCount() + hcount) {
			Object item = getDataAdapter().getItem(position - hcount);
			if (acceptItem(item))
				onItemClick(view, item);
		}
	}
	
	@Override
	protected void onItemLongClicked(AdapterView parent, View view, int position, long id) {
		//要去掉ListView中header的count
		int hcount = ((ListView) parent).getHeaderViewsCount();
		if (position >= hcount && position < getDataAdapter().getCount() + hcount) {
			Object item = getDataAdapter().getItem(position - hcount);
			if (acceptItem(item))
				handleItemLongClick(item);
		}
	}

	protected void styleList(ListView list) {
		list.setBackgroundResource(DrawableRes.LIST_BACKGROUND);
		list.setDivider(facModule.resolveDrawable("list_divider_bg", DrawableRes.LIST_DIVIDER));
		list.setCacheColorHint(0);
		list.setSelector(new ColorDrawable(getResources().getColor(ColorRes.LIST_SELECTOR)));
	}

	protected void onConfigureList(ListView listView) {
		// to override
	}

	protected void onPostConfigure(ListView listView) {
		// to override
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int hcount = ((ListView) view).getHeaderViewsCount();
		int fcount = ((ListView) view).getFooterViewsCount() + hcount;
		// Fires one synthetic idle scroll event the first time more rows are visible than headers
		// and footers combined, for example 3 visible rows with 1 header and 1 footer; scrolled
		// then blocks repeats.
		if (!scrolled && visibleItemCount > fcount) {
			scrolled = true;
			onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	public ListPanel(Context context) {
		super(context);
	}

	public ListPanel(Context context, boolean paged) {
		super(context, paged);
	}

	public ListPanel(Context context, boolean paged, boolean useHeaderList) {
		super(context, paged);
		this.useHeaderList = useHeaderList;
	}

	public ListPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
