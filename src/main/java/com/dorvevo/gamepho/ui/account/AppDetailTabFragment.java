/*
 * Hosts an AppDetailView for one app item inside an AppDetailFrame activity, using two flags from
 * the arguments. secondLayer is passed to the view, and dualPane set to true leaves the fragment
 * without a view. When dualPane is false, page-index changes, chained messages and destruction are
 * forwarded to the view. onResume, onStop and onDetach each tell the hosting frame which view to
 * scroll to, clearing the target with null first.
 */
package com.dorvevo.gamepho.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.gamepho.ui.detail.AppDetailView;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class AppDetailTabFragment extends BaseFragment {

	private AppDetailView pageView;
	private AppDetailFrame frame;
	
	private AppItem appItem;
	private boolean dualPane;
	private boolean secondLayer;
	
	/**
	 * All three values go into the argument bundle so that onCreate can read them back, including
	 * after re-creation.
	 */
	public static final AppDetailTabFragment newInstance(long appId, boolean isSecondLayer, boolean isDualPane) {
		AppDetailTabFragment f = new AppDetailTabFragment();
		Bundle args = new Bundle();
		args.putLong("app_id", appId);
		args.putBoolean("isSecondLayer", isSecondLayer);
		args.putBoolean("isDualPane", isDualPane);
		f.setArguments(args);
		
		return f;
	}


	@Override
	public void setPageIndex(int what) {
		if(!dualPane)
			pageView.flushView(what);
	}


	@Override
	public void handleMessage(Message message) {
		if(!dualPane)
			pageView.handleChainMessage(message);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host activity is an AppDetailFrame; any other host throws ClassCastException
		// here.
		frame = (AppDetailFrame)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long appId = getArguments().getLong("app_id", -49L);
		if(appId!=-49L)
			appItem =  (AppItem) ((GameApplication)this.app).getAppModule().getTaskCache().getById(appId);
		
		secondLayer = getArguments().getBoolean("isSecondLayer", false); 
		
		dualPane = getArguments().getBoolean("isDualPane",false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// In dual-pane mode no view is created and null is returned, which is why the other
		// callbacks check dualPane before touching pageView.
		if(!dualPane) {
			pageView = new AppDetailView(this.activity,appItem,secondLayer);
		}
		
		return pageView;		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!dualPane)
			pageView.onViewDestory();
	}
	
	@Override
	public void onDetach() {
		frame.scrollToView(null);
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		frame.scrollToView(null);
		//after the fragment is resumed, scroll to the screenshots view
		if(!dualPane)
			frame.scrollToView(pageView.getScreenshotBand());
	}

	@Override
	public void onStop() {
		super.onStop();
		frame.scrollToView(null);
	}
	
}
