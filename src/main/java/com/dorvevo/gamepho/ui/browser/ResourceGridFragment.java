/*
 * App list page whose pages are fetched by resource key. Each load event is treated as a
 * BrowserItemAppListTaskMark, which asks the service helper for the next page of that key's app
 * list, with this page as the callback.
 */
package com.dorvevo.gamepho.ui.browser;

import android.content.Context;

import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.marketapp.request.BrowserItemAppListTaskMark;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class ResourceGridFragment extends AppListPage {
	private String resourceKey;

	public ResourceGridFragment(Context context,String resourceKey) {
		super(context);
		this.resourceKey = resourceKey;
	}

	@Override
	protected void onLoadEvent(LoadEvent loadEvent) {
		BrowserItemAppListTaskMark taskMark = (BrowserItemAppListTaskMark) loadEvent;
		PagingInfo pagingInfo = taskMark.getPagingInfo();
		this.appModule.getServiceHelper().getBrowseItemAppList(ResourceGridFragment.this, taskMark,resourceKey, pagingInfo.getNextCount(), pagingInfo.getPageSize());

	}
	@Override
	protected int getDownloadType(){
		// The download source is derived from the same key, read as a URL.
		return appModule.getDownloadHelper().extractSourceFromUrl(resourceKey);
	}

	
}
