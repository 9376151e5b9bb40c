/*
 * Shows discussion search results in a grid, inheriting paging and binding from DiscussGridPage
 * and adding a header that shows a highlighted number. SearchPage passes the search type and key
 * through setSearch before it binds a task mark. Each load event then asks the service helper for
 * the next slice of results with those values. onGridCreated has to run before bindView, because
 * bindView writes into the header text view that onGridCreated looks up.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.discuss.DiscussGridPage;
import com.dorvevo.marketapp.request.IndexLabelTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.list.HeaderGridView;

public class SearchGridPage extends DiscussGridPage {
	private TextView countView;
	private int searchType;
	private String searchKey;

	public SearchGridPage(Context context) {
		super(context);
		setWebSource(50);
	}

	/**
	 * Builds the header text from the search_result_tip format and colors the inserted value,
	 * assuming it starts at character 3 of the formatted string; for "12" the colored span is [3,
	 * 5). A null count leaves the text uncolored.
	 */
	public SpannableString formatCount(String count) {
		String text = String.format(getResources().getString(R.string.search_result_tip), count);
		SpannableString span = new SpannableString(text);
		if (count != null) {
			int end = 3 + count.length();
			int color = getResources().getColor(R.color.view_focus_normal_color);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			span.setSpan(colorSpan, 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public void setSearch(int type, String key) {
		searchType = type;
		searchKey = key;
	}

	protected void onLoadEvent(LoadEvent loadEvent) {
		// The cast relies on grid pages being bound only to IndexLabelTaskMark instances, which is
		// what SearchPage.loadTab does.
		IndexLabelTaskMark taskMark = (IndexLabelTaskMark) loadEvent;
		PagingInfo pagingInfo = taskMark.getPagingInfo();
		// Requests one page of results starting at the paging info's next count and sized by its
		// page size, with this page as the callback target.
		appModule.getServiceHelper().searchDiscuss(this, taskMark, searchType, searchKey, pagingInfo.getNextCount(),
				pagingInfo.getPageSize());

	}

	protected void onGridCreated(GridView gridView) {
		View header = LayoutInflater.from(getContext()).inflate(R.layout.category_title_layout, null);
		countView = ((TextView) header.findViewById(R.id.txt_total_count));
		// Only a HeaderGridView can show the header; for other grids the text view is still looked
		// up but never attached.
		if ((gridView instanceof HeaderGridView)) {
			((HeaderGridView) gridView).addHeaderView(header, null);
		}
	}

	protected void bindView(LoadEvent loadEvent) {
		super.bindView(loadEvent);
		IndexLabelTaskMark taskMark = (IndexLabelTaskMark) loadEvent;
		// Status 0 is the only case that updates the header, showing the paging info's current
		// page value through formatCount.
		switch (taskMark.getStatus()) {
		case 0:
			String text = String.valueOf(taskMark.getPagingInfo().getPage());
			countView.setText(formatCount(text));
			break;
		default:
			break;
		}
	}
}
