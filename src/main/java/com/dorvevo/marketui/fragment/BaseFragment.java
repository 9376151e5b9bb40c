/*
 * Base for fragments that keep typed references to the host activity and the application after
 * attach, and that offer empty paging and message hooks for subclasses to override.
 */
package com.dorvevo.marketui.fragment;

import android.app.Activity;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketui.MarketActivity;

public class BaseFragment extends SherlockFragment
{
	protected SherlockFragmentActivity activity;
	protected AMApplication app;

	public void setPageIndex(int position)
	{

	}

	public void handleMessage(Message msg)
	{

	}

	protected void forwardMessage(Message msg)
	{
		// Messages reach the activity only when it is a MarketActivity; otherwise they are dropped
		// without notice.
		if (activity instanceof MarketActivity)
		{
			((MarketActivity) activity).handleMessage(msg);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (SherlockFragmentActivity) activity;
		app = (AMApplication) this.activity.getApplication();
	}

}
