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

	public SpannableString formatCount(String paramString) {
		String str = String.format(getResources().getString(R.string.search_result_count_tip), paramString);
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
		CodeLabelTaskMark localCodeLabelTaskMark = (CodeLabelTaskMark) paramLoadEvent;
		PagingInfo localPagingInfo = localCodeLabelTaskMark.getPagingInfo();
		((GameApplication) imContext).getAppModule().getServiceHelper().searchAppByCondition(this, localCodeLabelTaskMark, searchType,
				searchKey, localPagingInfo.getNextCount(), localPagingInfo.getPageSize());
	}

	protected int getDownloadType() {
		return 50;
	}

	protected void onConfigureList(ListView listView) {
		View localView = LayoutInflater.from(getContext()).inflate(R.layout.category_title_layout, null);
		countView = ((TextView) localView.findViewById(R.id.txt_total_count));
		listView.addHeaderView(localView);
	}

	protected void bindView(LoadEvent paramLoadEvent) {
		super.bindView(paramLoadEvent);
		PagedTaskMark localMark = (PagedTaskMark) paramLoadEvent;
		switch (localMark.getStatus()) {
		case 0:
			String str = String.valueOf(localMark.getPagingInfo().getPage());
			countView.setText(formatCount(str));
			break;
		default:
			break;
		}
	}
}
