/*
 * Gives dialog fragments typed access to their host activity and the application object, which are
 * captured when the fragment is attached.
 */
package com.dorvevo.marketui.fragment;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvevo.marketmob.AMApplication;

public class BaseDialogFragment extends SherlockDialogFragment
{
	protected SherlockFragmentActivity activity;
	public AMApplication app;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a SherlockFragmentActivity.
		this.activity = (SherlockFragmentActivity) activity;
		app = (AMApplication) this.activity.getApplication();
	}

}
