package com.dorvevo.gamepho.ui.discuss;

import android.content.Context;

import com.dorvevo.marketapp.request.DefaultTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class DefaultDiscussPage extends DiscussGridPage {
	public DefaultDiscussPage(Context context) {
		super(context);
	}

	@Override
	protected void onLoadEvent(LoadEvent listItem) {
		DefaultTaskMark defaultTaskMark = (DefaultTaskMark) listItem;
		PagingInfo pInfo = defaultTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppDiscussList(this,defaultTaskMark, pInfo.getNextCount(), pInfo.getPageSize());
		
	}
	
}
