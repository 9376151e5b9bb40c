package com.dorvevo.gamepho;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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

	private MDownloadView downloadView;

	private void resetApp() {
		((GameApplication) this.application).logout();
	}

	@Override
	protected void openSearch() {
		Intent intent = new Intent(this, SearchFrame.class);
		intent.addFlags(536870912);
		intent.addFlags(131072);
		startActivity(intent);
	}

	protected final void onAppInstalled(Message message) {
		ImageAppItem appItem = (ImageAppItem) message.obj;
		((WeakTargetHolder) ((GameApplication) this.application).getPackageHelper())
				.setTarget(appItem);
		((GameApplication) this.application).openAppSettings(this,
				appItem.getPackageName());
	}

	@Override
	public void confirmExit(FacadeItem facadeItem) {
		if (Build.VERSION.SDK_INT >= 14) {
			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
					this, 2131624125);
			TextView textView = new TextView(this, null, 2130772078);
			textView.setText(getResources().getString(2131231004));
			dialogBuilder
					.setView(textView)
					.setTitle(getResources().getString(2131231003))
					.setPositiveButton(
							getResources().getString(2131230766),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									((UserPrefs) ((GameApplication) MMarketActivity.this.application).getPrefsHolder())
											.saveSid(null);
									MMarketActivity.this.application.onTerminate();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(getResources().getString(2131230767),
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
		boolean consumed = true;
		// The menu key (82) is always consumed
		if (82 == keyCode)
		return consumed;
		return super.interceptKeyDown(keyCode, event);
	}

	@Override
	protected void goHome() {
		Intent intent = new Intent(this, GameMainFrame.class);
		startActivity(intent);
	}

	@Override
	public void handleMessage(Message message) {
		if (!isFinishing()) {
			int what = message.what;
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

	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		return super.interceptKeyDown(keyCode, event);
	}

	protected void checkLoginAndProceed() {
		if (((UserPrefs) ((GameApplication) this.application).getPrefsHolder()).getSid() == null) {
			Intent intent = new Intent(this, LoginRegistFrame.class);
			intent.putExtra("login_invoke_state", 1);
			startActivity(intent);
		} else {
			showDialog(2131361899);
		}
	}

	protected void openSettings() {
		Intent intent = new Intent(this, SettingFrame.class);
		startActivity(intent);
	}

	protected void showAboutDialog() {
		showDialog(2131361893);
	}

	protected void shareApp() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.TEXT", getString(2131230777));
		Intent chooserIntent = Intent.createChooser(intent,
				getString(2131230776));
		try {
			startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(2131230778), 0).show();
		}
	}

	protected void openFeedback() {
		Intent intent = new Intent(this, FeedbackFrame.class);
		intent.addFlags(536870912);
		startActivity(intent);
	}

	protected void refreshAppState() {
		if (NetworkState.isNetworkConnected(this.application)) {
			((GameApplication) this.application).checkUpdates(false, true, true);
			((GameApplication) this.application).checkSelfUpdate(false, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1000) {
			try {
				ImageAppItem appItem = ((WeakTargetHolder) ((GameApplication) this.application)
						.getPackageHelper()).getTarget();
				if (appItem != null) {
					appItem.setApkPath(getPackageManager()
							.getApplicationInfo(appItem.getPackageName(), 0).sourceDir);
					appItem.getImgWraper().addInfo(
							"apk_icon",
							((GameApplication) this.application)
									.getString(2131230751),
							"image_handler_app", appItem.getApkPath());
				}
				((GameApplication) this.application).getSortedItemCache().invalidateSorted();
				Message message = Message.obtain();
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
		Dialog dialog = null;
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
				this, 2131624125);
		if (id == 2131361893) {
			View aboutView = getLayoutInflater().inflate(2130903088,
					null);
			((TextView) aboutView.findViewById(2131362063))
					.setText(getString(
							2131230786,
							new Object[] { ((GameApplication) this.application)
									.getMarketConfig().getVersion() }));
			dialog = dialogBuilder.setView(aboutView).setTitle(2131230787)
					.create();
			dialog.setCanceledOnTouchOutside(true);
		} else if (id == 2131361899) {
			TextView textView = new TextView(this, null, 2130772078);
			textView.setGravity(17);
			textView.setText(2131230817);
			dialog = dialogBuilder
					.setView(textView)
					.setTitle(2131230789)
					.setNegativeButton(getResources().getString(2131230818),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
								}
							})
					.setPositiveButton(getResources().getString(2131230819),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
									MMarketActivity.this.resetApp();
								}
							}).create();
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(2131755010, menu);
		menuInflater.inflate(2131755009, menu);
		this.downloadView = ((MDownloadView) menu.findItem(2131362208)
				.getActionView());
		this.downloadView.setId(2131361871);
		this.downloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == 2131361871)
					((GameApplication) MMarketActivity.this.application).openDownloadManager(0);
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case 2131362208:
			((GameApplication) this.application).openDownloadManager(0);
			handled = true;
			break;
		case 2131362209:
			openSearch();
			handled = true;
			break;
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
