/*
 * Shows an app item, looked up by id, in an AppListItemAdapter view bound to that item's history
 * task mark, which is keyed by package name. The id goes from newInstance into the argument
 * bundle. onCreate resolves the item from the task cache, and onCreateView then builds the view,
 * so setPageIndex reaches the view only after it exists.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.detail.AppListItemAdapter;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class AppCommentsFragment extends BaseFragment {

	private AppListItemAdapter detailView;
	private AppItem appItem;
	
	public static final AppCommentsFragment newInstance(long appId) {
		AppCommentsFragment f = new AppCommentsFragment();
		Bundle args = new Bundle();
		args.putLong("app_id", appId);
		
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void setPageIndex(int what) {
		// Skips calls that arrive before onCreateView has built the view.
		if(detailView!=null)
			detailView.flushView(what);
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
		
		detailView = new AppListItemAdapter(activity,appItem);
		detailView.bindTaskMark(((GameApplication)app).getAppModule().getTaskMarkManager().getHistoryAppTaskMark(appItem.getPackageName()));
		
		return detailView;
	
	}
}
