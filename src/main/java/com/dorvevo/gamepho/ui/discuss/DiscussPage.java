/*
 * Concrete discussion page that loads the discussion list page by page. Each load event is treated
 * as a DefaultTaskMark, and its paging position and page size go to the service helper with this
 * page as the callback.
 */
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
	protected void onLoadEvent(LoadEvent loadEvent) {
		DefaultTaskMark defaultTaskMark = (DefaultTaskMark) loadEvent;
		PagingInfo pagingInfo = defaultTaskMark.getPagingInfo();
		appModule.getServiceHelper().getAppDiscussList(this,defaultTaskMark, pagingInfo.getNextCount(), pagingInfo.getPageSize());
		
	}
	
}
