/*
 * Abstract base activity that adds shared behaviour on top of MarketActivity: an action bar with a
 * download indicator and a search item, managed about and logout dialogs, an exit confirmation,
 * and navigation to the search, settings, feedback, login and home screens. onCreateOptionsMenu
 * captures the download indicator view, and handleMessage then refreshes it for a fixed set of
 * message codes. onAppInstalled parks an installed item on the application's package helper and
 * calls openAppSettings for its package. onActivityResult for request code 1000 reads that item
 * back, records its APK path and icon, invalidates the sorted item cache and posts message 3001.
 */
package com.dorvevo.gamepho;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.frame.FeedbackFrame;
import com.dorvevo.gamepho.frame.GameMainFrame;
import com.dorvevo.gamepho.frame.LoginRegistFrame;
import com.dorvevo.gamepho.frame.SearchFrame;
import com.dorvevo.gamepho.frame.SettingFrame;
import com.dorvevo.gamepho.ui.AlertDialogBuilder;
import com.dorvevo.gamepho.ui.manage.MDownloadView;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketui.MarketActivity;

public abstract class MMarketActivity extends MarketActivity
{

	/**
	 * Action view of the menu_manage item; it stays null until onCreateOptionsMenu runs, which is
	 * why handleMessage checks it.
	 */
	private MDownloadView downloadView;

	/**
	 * Called only from the positive button of the logout confirmation dialog.
	 */
	private void logoutUser() {
		((GameApplication) this.application).logout();
	}

	@Override
	protected void openSearch() {
		Intent intent = new Intent(this, SearchFrame.class);
		// SINGLE_TOP together with REORDER_TO_FRONT brings an existing SearchFrame in the task to
		// the front instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	protected final void onAppInstalled(Message message) {
		// message.obj must be an ImageAppItem or the cast throws; the item is stored on the
		// package helper so that onActivityResult can read it back later.
		ImageAppItem appItem = (ImageAppItem) message.obj;
		((WeakTargetHolder) ((GameApplication) this.application).getPackageHelper())
				.setTarget(appItem);
		((GameApplication) this.application).openAppSettings(this,
				appItem.getPackageName());
	}

	@Override
	public void confirmExit(FacadeItem facadeItem) {
		// From Ice Cream Sandwich on, a custom confirm dialog is shown; older versions fall back
		// to the superclass exitApp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
					this, R.style.PopMenu);
			TextView textView = new TextView(this, null, R.attr.dialogMessageStyle);
			textView.setText(getResources().getString(R.string.exit_message));
			dialogBuilder
					.setView(textView)
					.setTitle(getResources().getString(R.string.exit_title))
					.setPositiveButton(
							getResources().getString(R.string.exit_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The session id is cleared before the process is killed, so
									// checkLoginAndProceed will treat the user as logged out;
									// killProcess comes last because nothing after it runs.
									dialog.dismiss();
									((UserPrefs) ((GameApplication) MMarketActivity.this.application).getPrefsHolder())
											.saveSid(null);
									MMarketActivity.this.application.onTerminate();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(getResources().getString(R.string.exit_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		} else {
			exitApp(facadeItem);
		}
	}

	@Override
	protected boolean interceptKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always consumed
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.interceptKeyDown(keyCode, event);
	}

	@Override
	protected void goHome() {
		// No intent flags are added here, unlike in openSearch.
		Intent intent = new Intent(this, GameMainFrame.class);
		startActivity(intent);
	}

	@Override
	public void handleMessage(Message message) {
		// Messages that arrive while the activity is finishing are dropped.
		if (!isFinishing()) {
			int what = message.what;
			// Only the listed codes reach the download indicator, and the code itself is the
			// argument to updateState; every other code is ignored.
			switch (what) {
			case 103:
			case 104:
			case 105:
			case 107:
			case 108:
			case 111:
			case 112:
			case 113:
			case 114:
			case 3001:
			case 3002:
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
			case 4214:
			case 4215:
			case 4216:
			case 4221:
			case 4222:
			case 4223:
			case 4224:
			case 4225:
				// 菜单 (下载指示) 建好之前到的消息不用更新它
				if (this.downloadView != null)
					this.downloadView.updateState(what);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Calls the superclass interceptKeyDown directly and skips this class's override, so on this
	 * path the menu key is not swallowed.
	 */
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		return super.interceptKeyDown(keyCode, event);
	}

	protected void checkLoginAndProceed() {
		// A null sid counts as logged out, so the login screen opens with login_invoke_state set
		// to 1; otherwise the logout confirmation is shown.
		if (((UserPrefs) ((GameApplication) this.application).getPrefsHolder()).getSid() == null) {
			Intent intent = new Intent(this, LoginRegistFrame.class);
			intent.putExtra("login_invoke_state", 1);
			startActivity(intent);
		} else {
			// showDialog builds this dialog through onCreateDialog on first use and reuses it on
			// later calls.
			showDialog(R.id.dialog_confirm_logout);
		}
	}

	protected void openSettings() {
		Intent intent = new Intent(this, SettingFrame.class);
		startActivity(intent);
	}

	protected void showAboutDialog() {
		showDialog(R.id.dialog_about);
	}

	protected void shareApp() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
		Intent chooserIntent = Intent.createChooser(intent,
				getString(R.string.share_chooser_title));
		// If no activity can handle the chooser, a toast is shown instead of letting the exception
		// escape.
		try {
			startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.share_no_app), Toast.LENGTH_SHORT).show();
		}
	}

	protected void openFeedback() {
		Intent intent = new Intent(this, FeedbackFrame.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	protected void refreshAppState() {
		// Both update checks are skipped entirely when there is no network connection.
		if (NetworkState.isNetworkConnected(this.application)) {
			((GameApplication) this.application).checkUpdates(false, true, true);
			((GameApplication) this.application).checkSelfUpdate(false, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1000) {
			// The whole block shares one catch: if getApplicationInfo fails, for example because
			// the package is no longer installed, the cache is not invalidated and message 3001 is
			// not sent.
			try {
				ImageAppItem appItem = ((WeakTargetHolder) ((GameApplication) this.application)
						.getPackageHelper()).getTarget();
				// With no stored item, the APK path and icon steps are skipped, but the cache is
				// still invalidated and 3001 is still sent.
				if (appItem != null) {
					appItem.setApkPath(getPackageManager()
							.getApplicationInfo(appItem.getPackageName(), 0).sourceDir);
					appItem.getImgWraper().addInfo(
							"apk_icon",
							((GameApplication) this.application)
									.getString(R.string.apk_icon_local_size),
							"image_handler_app", appItem.getApkPath());
				}
				((GameApplication) this.application).getSortedItemCache().invalidateSorted();
				Message message = Message.obtain();
				// 3001 is also one of the codes that handleMessage forwards to the download
				// indicator.
				message.what = 3001;
				((GameApplication) this.application)
						.sendMessageToHandler(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two handled here returns null.
		Dialog dialog = null;
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
				this, R.style.PopMenu);
		if (id == R.id.dialog_about) {
			View aboutView = getLayoutInflater().inflate(R.layout.about_dialog,
					null);
			((TextView) aboutView.findViewById(R.id.versionLabel))
					.setText(getString(
							R.string.about_version,
							new Object[] { ((GameApplication) this.application)
									.getMarketConfig().getVersion() }));
			dialog = dialogBuilder.setView(aboutView).setTitle(R.string.about_title)
					.create();
			dialog.setCanceledOnTouchOutside(true);
		} else if (id == R.id.dialog_confirm_logout) {
			TextView textView = new TextView(this, null, R.attr.dialogMessageStyle);
			textView.setGravity(Gravity.CENTER);
			textView.setText(R.string.logout_message);
			dialog = dialogBuilder
					.setView(textView)
					.setTitle(R.string.logout_title)
					.setNegativeButton(getResources().getString(R.string.logout_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
								}
							})
					.setPositiveButton(getResources().getString(R.string.logout_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// The dialog is dismissed before the logout runs.
									dialogInterface.dismiss();
									MMarketActivity.this.logoutUser();
								}
							}).create();
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.mmarket_manage, menu);
		menuInflater.inflate(R.menu.mmarket_search, menu);
		this.downloadView = ((MDownloadView) menu.findItem(R.id.menu_manage)
				.getActionView());
		// The click listener below acts only when the view carries this id, so without this setId
		// a tap on the indicator would not open the download manager.
		this.downloadView.setId(R.id.actionbarDownload);
		this.downloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == R.id.actionbarDownload)
					((GameApplication) MMarketActivity.this.application).openDownloadManager(0);
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Goes to the same place as a tap on the indicator view: the download manager opened with
		// argument 0.
		case R.id.menu_manage:
			((GameApplication) this.application).openDownloadManager(0);
			handled = true;
			break;
		case R.id.menu_search:
			openSearch();
			handled = true;
			break;
		// The action bar home button closes this activity rather than calling goHome.
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			// Items this class does not handle are passed to the superclass.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
