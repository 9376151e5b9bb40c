/*
 * Shows one extra detail page of an app in a fragment placed straight in the content area, and the
 * intent's type extra chooses which page. onCreate reads that type and looks the app up in the
 * shared task cache, then sets the title and adds the fragment. If any value is missing, the
 * activity ends with an error toast. handleMessage routes incoming messages: some close the
 * screen, some set the page index on the current fragment, one opens the comment editor, one
 * submits a badness report and one is passed to the detail fragment. The report's result comes
 * back through onTaskFinished, which shows a toast and closes.
 */
package com.dorvevo.gamepho.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.account.AppCommentsFragment;
import com.dorvevo.gamepho.ui.account.AppDetailFragment;
import com.dorvevo.gamepho.ui.account.AppGiftFragment;
import com.dorvevo.gamepho.ui.account.AppOverviewFragment;
import com.dorvevo.gamepho.ui.account.AppRelatedFragment;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.request.CommitBadnessTaskMark;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.fragment.BaseFragment;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppDetailAdditionalInfoFrame extends MMarketActivity implements
		MarketEnvironment {

	/**
	 * Found in onCreate from the task cache; while it stays null the activity finishes before any
	 * title or fragment is set.
	 */
	private AppItem app;

	private AppModule appModule;

	/**
	 * Chooses both the title and the fragment; 1 to 5 are handled, -1 means the extra was absent,
	 * and any other value leaves the default title and adds no fragment.
	 */
	private int detailType;

	/**
	 * Used for every failed lookup in onCreate, so the user sees a short error before the screen
	 * closes.
	 */
	private void finishWithError() {

		Toast.makeText(this, "出错！", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void setupTitle() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// -1 marks that no title matched, so the action bar keeps its default title.
		int resId = -1;
		switch (detailType) {
		case 1:
			resId = R.string.app_all_new_info;
			break;
		case 2:
			resId = R.string.app_detail_introduction;
			break;
		case 3:
			resId = R.string.user_group;
			break;
		case 4:
			resId = R.string.game_comment_title;
			break;
		case 5:
			resId = R.string.app_recommend;
		}
		if (resId != -1) {
			getSupportActionBar().setTitle(resId);
		}
	}

	private void showDetailFragment() {

		// The fragment is added, not replaced, into android.R.id.content; handleMessage later
		// finds the current page by that same id.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		switch (detailType) {
		case 1:
			transaction
					.add(android.R.id.content, AppOverviewFragment.newInstance(app.getId())).commit();
			break;
		case 2:
			transaction.add(android.R.id.content,
					AppDetailFragment.newInstance(app.getId())).commit();
			break;
		case 3:
			transaction.add(android.R.id.content, AppGiftFragment.newInstance(app.getId()))
					.commit();
			break;
		case 4:
			transaction.add(android.R.id.content,
					AppCommentsFragment.newInstance(app.getId())).commit();
			break;
		case 5:
			transaction
					.add(android.R.id.content, AppRelatedFragment.newInstance(app.getId())).commit();
		}
	}

	/* 任务完成时会调用此函数 */
	@Override
	public void onTaskFinished(LoadEvent loadTask, ServiceException svEx, Object msg) {

		// Only badness-report results are handled here; other finished tasks are ignored.
		if (loadTask instanceof CommitBadnessTaskMark) {

			String info = null;

			// Status 0 counts as success and any other status shows the failure text; either way
			// the activity closes afterwards.
			if (loadTask.getStatus() != 0) {
				info = getResources().getString(R.string.commit_badness_fail);
			} else {
				info = getResources()
						.getString(R.string.commit_badness_success);
			}
			Toast toast = Toast.makeText(this, info, 200);
			toast.show();
			finish();
		}
	}

	/* 消息会分发到此函数中 */
	@Override
	public void handleMessage(Message msg) {

		// The base class sees every message first; the codes below are handled on top of that.
		super.handleMessage(msg);
		switch (msg.what) {
		// Codes 2513 and 2515 both simply close the activity.
		case 2513:
			finish();
			break;
		case 103:
		case 104:
		case 105:
		case 111:
		case 112:
		case 113:
		case 114:
		case 3006:
		case 4201:
		case 4202:
		case 4203:
		case 4204:
		case 4205:
		case 4206:
		case 4207:
		case 4208:
		case 4209:
		case 4211:
		case 4213:
		case 4221:
		case 4222:
		case 4223:
		case 4224:
		case 4225:
			// The page-index codes are passed on unchanged to the fragment in the content area,
			// and only if it is a BaseFragment; other fragment types are skipped.
			List fraglist = Collections.singletonList(getSupportFragmentManager().findFragmentById(android.R.id.content));
			if (fraglist == null)
				break;
			Iterator iterator = fraglist.iterator();
			while (true) {
				if (!iterator.hasNext())
					break;
				Fragment fragment = (Fragment) iterator.next();
				if (!(fragment instanceof BaseFragment))
					continue;
				((BaseFragment) fragment).setPageIndex(msg.what);
			}
			break;
		case 2523:
			// Opens the comment editor for this app; FLAG_ACTIVITY_NO_HISTORY keeps that screen
			// off the back stack once the user leaves it.
			Intent intent = new Intent(this, AppDetailCommentFrame.class);
			intent.putExtra("app_id", app.getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		case 2512:
			// msg.obj must be an ItemKey: its id names the new task mark, and the key itself fills
			// both trailing arguments of the report call, whose answer arrives in onTaskFinished.
			ItemKey anAppItem = (ItemKey) msg.obj;
			appModule.getServiceHelper().commitBadnessContent(
					this,
					appModule.getTaskMarkManager().createCommitBadnessTaskMark(
							((ItemKey) anAppItem).getId()), anAppItem,
					anAppItem);
			break;
		case 2515:
			finish();
			break;
		case 2524:
			// Only an AppDetailFragment receives this message; with no fragment, or one of another
			// type, the message is dropped.
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					android.R.id.content);
			if (fragment == null
					|| !(fragment instanceof AppDetailFragment))
				break;
			((AppDetailFragment) fragment).handleMessage(msg);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finishWithError();
			return;
		}

		// -1 is returned when the extra is missing and ends the activity at once.
		detailType = intent.getIntExtra("app_detail_additional_type",
				-1);
		if (detailType == -1) {
			finishWithError();
			return;
		}

		appModule = ((GameApplication) application).getAppModule();

		// -49 stands for a missing id. The intent's id is tried first, then the saved state, and
		// both are looked up in the shared task cache.
		long appId = getIntent().getLongExtra("app_id", -49L);
		if (appId != -49L) {
			app = ((AppItem) appModule.getTaskCache().getById(appId));
		}
		// The saved state is read only when the intent gave no id or the cache held no app for it.
		if ((app == null) && (savedInstanceState != null)) {
			long i = savedInstanceState.getInt("app_id", -49);
			if (i != -49L) {
				app = ((AppItem) appModule.getTaskCache().getById(i));
			}
		}
		if (app == null) {
			finishWithError();
		} else {
			// Title and fragment are set up only once an app exists, because every fragment is
			// built from its id.
			setupTitle();
			showDetailFragment();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		boolean isHome;
		// The up (home) button closes the activity; every other item goes to the base class.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			isHome = true;
			break;
		default:
			isHome = super.onOptionsItemSelected(menuItem);
			break;
		}
		return isHome;
	}
}
