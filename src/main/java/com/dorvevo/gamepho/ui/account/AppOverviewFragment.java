/*
 * Resolves an app item from the id passed to newInstance and returns a CommentDialog built for it
 * as the fragment's view. onCreate does the task-cache lookup, so appItem is set, or null if no id
 * was stored, by the time onCreateView runs.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.detail.CommentDialog;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class AppOverviewFragment extends BaseFragment {

	private AppItem appItem;
	
	public static final AppOverviewFragment newInstance(long appId) {
		AppOverviewFragment f = new AppOverviewFragment();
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
		
		// No reference is kept, so nothing else in the fragment can reach this view.
		return new CommentDialog(activity,appItem);		
	}

}
