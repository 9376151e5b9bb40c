/*
 * Abstract base activity that keeps its live instances in a static list, so that a facade change,
 * a restart or an exit can finish them all at once. It registers a handler with the application
 * for the span between onCreate and onDestroy. BACK keys and touches first dismiss the shared
 * popup. Lifecycle and key entry points are final, so subclasses customize behaviour through the
 * empty hook methods.
 */
package com.dorvevo.marketui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.MainHandler;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.analytics.AnalyticsHelper;
import com.dorvevo.marketui.widget.PopupHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class MarketActivity extends SherlockFragmentActivity {
	/**
	 * Shared by all instances in the process: each activity adds itself in onCreate and removes
	 * itself in onDestroy, so the list holds activities that were created but not yet destroyed.
	 */
	private static Vector<Activity> activeActivities = new Vector<Activity>();
	public AMApplication application;
	public FacModule facModule;
	private MainHandler lifecycleListener;

	protected void openSearch() {
	}

	public void onFacIntentChanged(FacadeItem facIntent) {
	}

	/**
	 * Override point for keys, since onKeyDown is final. SEARCH opens search only while the
	 * network is connected; every other key gets the default handling.
	 */
	protected boolean interceptKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if ((KeyEvent.KEYCODE_SEARCH == keyCode) && (NetworkState.isNetworkConnected(this.application))) {
			openSearch();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 换肤或重启后关掉了所有界面：回到首页
	protected void onContentRefresh() {
		goHome();
	}

	protected void goHome() {
		startActivity(new Intent(this, this.application.getHomeActivityClass()));
	}

	public void confirmExit(FacadeItem facadeItem) {
		exitApp(facadeItem);
	}

	public void exitApp(FacadeItem facadeItem) {
		finishAllActivities();
	}

	public void handleMessage(Message msg) {
	}

	/**
	 * The default facade name clears both the saved name and the config. Any other name goes
	 * through applyConfig and is saved only if that succeeds. On success, all activities finish
	 * before onContentRefresh, then the module is notified; on failure, a toast shows and no
	 * activity is closed.
	 */
	public void openFacIntent(FacadeItem intent) {
		boolean ret = true;
		if (intent.getName().equals("com.dorvevo.marketfac.DEFAULT_FAC")) {
			this.application.getPrefsHolder().setCusFacadeName(null);
			this.facModule.clearConfig();
		} else {
			ret = this.facModule.applyConfig(intent.getVersion(), intent.getFpName(), intent.getName());
			if (ret)
				this.application.getPrefsHolder().setCusFacadeName(intent.getName());
		}

		if (ret) {
			finishAllActivities();
			onContentRefresh();
			this.facModule.onItemChanged(intent);
		} else {
			Toast.makeText(this, getResources().getString(StringRes.fac_apply_failed), 200).show();
		}
	}

	/**
	 * Builds the popup content's on-screen rectangle by moving its hit rect to its screen
	 * location. A DOWN outside that rectangle is rewritten to ACTION_OUTSIDE, which
	 * dispatchTouchEvent reads back; any exception leaves the event unchanged.
	 */
	protected void closePanelOnOutsideTouch(PopupHelper window, MotionEvent event) {
		try {
			if ((window != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
				Rect rect = new Rect();
				int[] location = new int[2];
				window.getContentView().getLocationOnScreen(location);
				window.getContentView().getHitRect(rect);
				rect.offsetTo(location[0], location[1]);
				// touches outside the popup are turned into ACTION_OUTSIDE
				if (!rect.contains((int) event.getX(), (int) event.getY())) {
					event.setAction(MotionEvent.ACTION_OUTSIDE);
				}
			}
		} catch (Exception e) {
		}
	}

	public void onViewClicked(View v) {
		this.facModule.attachView(v);
	}

	/**
	 * While the popup is showing, a DOWN outside it dismisses the popup and is consumed, so views
	 * underneath never receive that touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean res;
		PopupHelper pw = PopupHelper.getInstance(this);
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (pw.isShowing())) {
			closePanelOnOutsideTouch(pw, event);
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				try {
					pw.dismiss();
				} catch (Exception e) {
				}
				res = true;
			} else {
				res = super.dispatchTouchEvent(event);
			}
		} else {
			res = super.dispatchTouchEvent(event);
		}
		return res;
	}

	protected void onAfterResume() {
	}

	protected void onAfterPause() {
	}

	protected void onBeforeDestroy() {
	}

	protected void restartApplication() {
		finishAllActivities();
		this.application.refreshAllModules(true);
		onContentRefresh();
	}

	protected void finishAllActivities() {
		// Snapshot and clear the list before finishing, so removals in onDestroy cannot disturb
		// the loop and activities started later land in a fresh list.
		List<Activity> activities = new ArrayList<Activity>(activeActivities);
		activeActivities.clear();
		for (Activity activity : activities)
			activity.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeActivities.add(this);
		this.application = ((AMApplication) getApplication());
		this.facModule = ((FacModule) this.application.getModule("fac_module"));
		// Registered here and unregistered in onDestroy, so the handler only receives messages
		// while this activity exists.
		this.lifecycleListener = new ActivityCallbacks(this);
		this.application.registerHandler(this.lifecycleListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	protected void onDestroy() {
		activeActivities.remove(this);
		if (this.lifecycleListener != null)
			this.application.unregisterHandler(this.lifecycleListener);
		// Hook failures are caught so that super.onDestroy still runs.
		try {
			onBeforeDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// BACK first closes a showing popup and consumes the key; only when no popup is showing
		// does it reach interceptKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PopupHelper pop = PopupHelper.getInstance(this);
			if (pop.isShowing()) {
				try {
					pop.dismiss();
				} catch (Exception e) {
				}
				res = true;
			} else {
				res = interceptKeyDown(keyCode, event);
			}

		} else {
			res = interceptKeyDown(keyCode, event);
		}

		return res;
	}

	protected final void onPause() {
		// Clears the application's current context while this activity is not in the foreground
		// (onResume sets it back), and ends the analytics session before the subclass hook runs.
		this.application.setAppContext(null);
		super.onPause();
		AnalyticsHelper.stopSession(this);
		onAfterPause();
	}

	protected final void onResume() {
		this.application.setAppContext(this);
		super.onResume();
		AnalyticsHelper.startSession(this);
		onAfterResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.facModule.attachActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
