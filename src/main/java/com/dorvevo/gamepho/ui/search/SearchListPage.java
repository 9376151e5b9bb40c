/*
 * Shows app search results as a list, building on AppListPage for paging and rows and adding a
 * header with a highlighted number. The search type and key start as 5 and an empty string, and
 * setSearch replaces them; SearchPage calls it before binding a CodeLabelTaskMark. Every load
 * event then calls searchAppByCondition with those values and the next page bounds. The header
 * view is found in onConfigureList, which has to run before bindView writes to it.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.marketapp.request.CodeLabelTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

public class SearchListPage extends AppListPage {
	private TextView countView;
	private int searchType = 5;
	private String searchKey = "";

	public SearchListPage(Context context) {
		super(context);
	}

	/**
	 * Uses the same scheme as the grid page but with the search_result_count_tip format. The value
	 * is expected at character 3, so "7" colors [3, 4), and a null value skips the color.
	 */
	public SpannableString formatCount(String count) {
		String text = String.format(getResources().getString(R.string.search_result_count_tip), count);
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
		// The cast ties this page to CodeLabelTaskMark, the mark type SearchPage.loadTab binds for
		// the list tab.
		CodeLabelTaskMark taskMark = (CodeLabelTaskMark) loadEvent;
		PagingInfo pagingInfo = taskMark.getPagingInfo();
		((GameApplication) imContext).getAppModule().getServiceHelper().searchAppByCondition(this, taskMark, searchType,
				searchKey, pagingInfo.getNextCount(), pagingInfo.getPageSize());
	}

	/**
	 * Value handed to AppListPage for downloads started from this list.
	 */
	protected int getDownloadType() {
		return 50;
	}

	protected void onConfigureList(ListView listView) {
		View header = LayoutInflater.from(getContext()).inflate(R.layout.category_title_layout, null);
		countView = ((TextView) header.findViewById(R.id.txt_total_count));
		// As a list header it scrolls with the rows and takes position 0 of the ListView.
		listView.addHeaderView(header);
	}

	protected void bindView(LoadEvent loadEvent) {
		super.bindView(loadEvent);
		PagedTaskMark taskMark = (PagedTaskMark) loadEvent;
		// Only status 0 refreshes the header, using the current page value from the paging info.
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
