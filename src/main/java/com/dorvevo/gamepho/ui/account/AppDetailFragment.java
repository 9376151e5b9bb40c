/*
 * Shows an app item in a CommentSummaryPage with a fixed background, bound to the task mark keyed
 * by the item's numeric id. newInstance stores the id in the arguments, and onCreate resolves it
 * through the task cache. onCreateView builds the page, and handleMessage forwards chained
 * messages to that page.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.detail.CommentSummaryPage;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class AppDetailFragment extends BaseFragment {

	private AppItem appItem;
	private CommentSummaryPage detailView;
	
	public static final AppDetailFragment newInstance(long appId) {
		
		AppDetailFragment f = new AppDetailFragment();
		Bundle args = new Bundle();
		args.putLong("app_id", appId);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void handleMessage(Message message) {
		// Requires onCreateView to have run first, since that is where detailView is set.
		detailView.handleChainMessage(message);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the argument is absent, getLong yields -49L, the lookup is skipped and appItem stays
		// null.
		long appId = getArguments().getLong("app_id", -49L);
		if(appId!=-49L)
			appItem =  (AppItem) ((GameApplication)this.app).getAppModule().getTaskCache().getById(appId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		detailView = new CommentSummaryPage(activity,appItem);
		
		detailView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_detail_base_view_bg));
		detailView.bindTaskMark(((GameApplication)app).getAppModule().getTaskMarkManager().getLongKeyTaskMark(appItem.getId()));
		
		return detailView;
	
	}


}
