package com.dorvevo.gamepho.ui.discuss;

import android.content.Context;

import com.dorvevo.marketapp.request.DefaultTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.TaskMark;

public class DefaultDiscussPage extends DiscussGridPage {
	public DefaultDiscussPage(Context context) {
		super(context);
	}

	@Override
	protected void loadPage(TaskMark listItem) {
		DefaultTaskMark defaultTaskMark = (DefaultTaskMark) listItem;
		PagingInfo pInfo = defaultTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppDiscussList(this,defaultTaskMark, pInfo.getNextCount(), pInfo.getPageSize());
		
	}
	
}
