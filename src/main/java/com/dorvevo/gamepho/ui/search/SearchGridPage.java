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

	public SearchGridPage(Context paramContext) {
		super(paramContext);
		setWebSource(50);
	}

	public SpannableString formatCount(String paramString) {
		String str = String.format(getResources().getString(R.string.search_result_tip), paramString);
		SpannableString localSpannableString = new SpannableString(str);
		if (paramString != null) {
			int i = 3 + paramString.length();
			int j = getResources().getColor(R.color.view_focus_normal_color);
			ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(j);
			localSpannableString.setSpan(localForegroundColorSpan, 3, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return localSpannableString;
	}

	public void setSearch(int aType, String key) {
		searchType = aType;
		searchKey = key;
	}

	protected void onLoadEvent(LoadEvent paramLoadEvent) {
		IndexLabelTaskMark localIndexLabelTaskMark = (IndexLabelTaskMark) paramLoadEvent;
		PagingInfo localPagingInfo = localIndexLabelTaskMark.getPagingInfo();
		appModule.getServiceHelper().searchDiscuss(this, localIndexLabelTaskMark, searchType, searchKey, localPagingInfo.getNextCount(),
				localPagingInfo.getPageSize());

	}

	protected void onGridCreated(GridView gridView) {
		View localView = LayoutInflater.from(getContext()).inflate(R.layout.category_title_layout, null);
		countView = ((TextView) localView.findViewById(R.id.txt_total_count));
		if ((gridView instanceof HeaderGridView)) {
			((HeaderGridView) gridView).addHeaderView(localView, null);
		}
	}

	protected void bindView(LoadEvent paramLoadEvent) {
		super.bindView(paramLoadEvent);
		IndexLabelTaskMark localIndexLabelTaskMark = (IndexLabelTaskMark) paramLoadEvent;
		switch (localIndexLabelTaskMark.getStatus()) {
		case 0:
			String str = String.valueOf(localIndexLabelTaskMark.getPagingInfo().getPage());
			countView.setText(formatCount(str));
			break;
		default:
			break;
		}
	}
}
