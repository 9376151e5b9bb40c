/*
 * Shows an AppActionPage for one app item, bound to a text task mark keyed by the item's title.
 * The item id passes from newInstance through the arguments to onCreate, which looks the item up
 * in the task cache. onCreateView then fetches the task mark and builds the page.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.detail.AppActionPage;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.TextTaskMark;
import com.dorvevo.marketui.fragment.BaseFragment;

public class AppRelatedFragment extends BaseFragment {

	private AppItem appItem;
	
	public static final AppRelatedFragment newInstance(long appId) {
		AppRelatedFragment f = new AppRelatedFragment();
		Bundle args = new Bundle();
		args.putLong("app_id", appId);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long appId = getArguments().getLong("app_id", -49L);
		
		if(appId!=-49L)
			appItem =  (AppItem) ((GameApplication)this.app).getAppModule().getTaskCache().getById(appId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The key here is the app's title rather than its id.
		TextTaskMark textTaskMark = ((GameApplication)app).getAppModule().getTaskMarkManager().getTextTaskMark(appItem.getTitle());
		AppActionPage actionPage = new AppActionPage(this.activity,appItem);
		actionPage.bindTaskMark(textTaskMark);
		
		return actionPage;
	}

}
