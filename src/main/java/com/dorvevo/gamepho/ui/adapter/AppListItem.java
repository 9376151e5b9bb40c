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
	protected void onLoadEvent(LoadEvent listItem) {
		AppListTaskMark appListTaskMark =(AppListTaskMark) listItem;
		PagingInfo pInfo = appListTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppListByRecommend(this,appListTaskMark,((AppListTaskMark)appListTaskMark).getCategory(),((AppListTaskMark)appListTaskMark).getSortType(), pInfo.getNextCount(), pInfo.getPageSize());
		
	}

}
