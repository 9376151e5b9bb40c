/*
 * Shows a ResourceGridFragment view for a browser item that is passed whole through the arguments
 * as a Serializable. onCreate reads the item back. onCreateView builds the grid from the item's
 * resource URI and binds it to the task mark keyed by show type and that URI. setPageIndex then
 * forwards page changes to the grid.
 */
package com.dorvevo.gamepho.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.ui.browser.ResourceGridFragment;
import com.dorvevo.marketapp.bean.BaseAppItem;
import com.dorvevo.marketui.fragment.BaseFragment;

public class BrowserFragment extends BaseFragment {	
	private ResourceGridFragment contentView;
	private BaseAppItem item;
	
	public static final BrowserFragment newInstance(BaseAppItem appItem) {
		BrowserFragment f = new BrowserFragment();
		Bundle args = new Bundle();
		args.putSerializable("broswer_item_parcelable", appItem);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void setPageIndex(int what) {
		// Needs onCreateView to have set contentView first.
		contentView.flushView(what);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.item = (BaseAppItem) getArguments().getSerializable("broswer_item_parcelable");
				
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = new ResourceGridFragment(getActivity(),item.getResUri());
		
		contentView.bindTaskMark(((GameApplication)app).getAppModule().getTaskMarkManager().getBrowserItemAppListTaskMark(item.getShowType(),item.getResUri()));
		
		return contentView;
	}

	
}
