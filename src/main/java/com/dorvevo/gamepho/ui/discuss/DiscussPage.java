package com.dorvevo.gamepho.ui.discuss;

import android.content.Context;

import com.dorvevo.marketapp.request.DefaultTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class DiscussPage extends DiscussGridPage {
	public DiscussPage(Context context) {
		super(context);
	}

	@Override
	protected void onLoadEvent(LoadEvent listItem) {
		DefaultTaskMark defaultTaskMark = (DefaultTaskMark) listItem;
		PagingInfo pInfo = defaultTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppDiscussList(this,defaultTaskMark, pInfo.getNextCount(), pInfo.getPageSize());
		
	}
	
}
