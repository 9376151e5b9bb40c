/*
 * An AppListPage built with true that loads its pages as recommended apps. Each load event is
 * treated as an AppListTaskMark, and its category, sort type and paging position go to the service
 * helper with this page as the callback.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.content.Context;

import com.dorvevo.marketapp.request.AppListTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class AppListItem extends AppListPage{

	public AppListItem(Context context ) {
		super(context,true);
	}

	@Override
	protected void onLoadEvent(LoadEvent loadEvent) {
		AppListTaskMark appListTaskMark =(AppListTaskMark) loadEvent;
		PagingInfo pagingInfo = appListTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppListByRecommend(this,appListTaskMark,appListTaskMark.getCategory(),appListTaskMark.getSortType(), pagingInfo.getNextCount(), pagingInfo.getPageSize());
		
	}

}
