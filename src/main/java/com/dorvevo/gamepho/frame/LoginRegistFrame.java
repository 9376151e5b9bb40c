/*
 * Hosts the login, registration and progress fragments in one container and swaps them with tagged
 * fragment transactions. Fragments report through handleMessage. A result carrying LoginInfo shows
 * the progress fragment and starts the network task. A null or String result goes back to the
 * fragment under an error code. onTaskFinished gets the task outcome: successful login finishes or
 * opens the main screen depending on invokeState, successful registration logs in with the stored
 * credentials, and failures reopen the form with the exception text. Back moves from registration
 * to login and asks before leaving the progress stage.
 */
package com.dorvevo.gamepho.frame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevo.crypto.HashUtil;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.task.mark.LoginTaskMark;
import com.dorvevo.gamepho.task.mark.RegistTaskMark;
import com.dorvevo.gamepho.ui.AlertDialogBuilder;
import com.dorvevo.gamepho.ui.account.HelpFragment;
import com.dorvevo.gamepho.ui.account.LoginFragment;
import com.dorvevo.gamepho.ui.account.RegisterFragment;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskMarkUtil;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class LoginRegistFrame extends MMarketActivity implements MarketEnvironment {

	/**
	 * Read from the "login_invoke_state" extra. With 1, a successful login just finishes. With 2,
	 * backing out of the login form opens the main screen. The value is also forwarded to the main
	 * screen.
	 */
	private int invokeState = 0;
	/**
	 * Holds the string resource for the current stage: not logged in, logging in or registering.
	 */
	private int messageRes = -1;
	private android.support.v4.app.FragmentManager fragmentManager;
	private LoginFragment loginFragment;
	RegisterFragment registerFragment;
	private HelpFragment progressFragment;

	private void doLogin(LoginInfo info) {
		LoginTaskMark mark = ((TaskMarkFactory) ((GameApplication) application).getAppInfoProvider()).getLoginMark();
		// Only one login task runs at a time. A repeated attempt while one runs shows a tip
		// instead.
		if (!DownloadTask.isRunning(mark)) {
			UserTaskModule statisticsReporter = (UserTaskModule) ((GameApplication) application).getStatisticsReporter();

			// Sends the IMEI, SIM id and channel id (as a string) along with the credentials.
			statisticsReporter.login(this, mark, info, ((GameApplication) application).getMarketConfig().getImei(),
					((GameApplication) application).getMarketConfig().getSimId(), String.valueOf(((GameApplication) application)
							.getChannelId()));
		} else {
			TaskMarkUtil.showRunningTip(this, mark);
		}
	}

	private void doRegister(LoginInfo info) {
		// The sign is the md5 of the user name, then the application timestamp, then a fixed
		// suffix. For example, user "abc" with timestamp 123 hashes "abc123" followed by the
		// suffix.
		String sign = new StringBuilder(String.valueOf(info.getUserName())).append(((GameApplication) application).getTimestamp())
				.append("REGISTER_SALT_PLACEHOLDER").toString();
		sign = HashUtil.md5(sign);
		UserTaskModule statisticsReporter = (UserTaskModule) ((GameApplication) application).getStatisticsReporter();
		statisticsReporter.register(this, ((TaskMarkFactory) ((GameApplication) application).getAppInfoProvider())
				.getRegistMark(), info, sign);
	}

	private void onLoginResult(Message msg) {
		Object result = msg.obj;
		// A null or String result is not credentials. The message is re-coded 2532 and returned to
		// the login fragment with its obj unchanged.
		if ((result == null) || ((result instanceof String))) {
			msg.what = 2532;
			loginFragment.handleMessage(msg);
		} else if ((result instanceof LoginInfo)) {
			showProgressFragment();
			messageRes = R.string.mmarket_login_ing;
			doLogin((LoginInfo) result);
		}
	}

	private void onRegisterResult(Message msg) {
		Object result = msg.obj;
		// Same as login, but re-coded 2533 and returned to the register fragment.
		if ((result == null) || ((result instanceof String))) {
			msg.what = 2533;
			registerFragment.handleMessage(msg);
		} else if ((result instanceof LoginInfo)) {
			showProgressFragment();
			messageRes = R.string.mmarket_register_ing;
			doRegister((LoginInfo) result);
		}
	}

	private void showLoginFragment() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.mmarket_login);
		if (this.loginFragment == null)
			this.loginFragment = new LoginFragment();
		// The tag matters because handleBack routes on the tag of the fragment in the container.
		fragmentManager.beginTransaction().replace(R.id.mmarket_login_regist_container, this.loginFragment, "fragment_tag_login").commit();
	}

	private void showRegisterFragment() {
		getSupportActionBar().setTitle(R.string.mmarket_regist);
		if (this.registerFragment == null)
			this.registerFragment = new RegisterFragment();
		fragmentManager.beginTransaction().replace(R.id.mmarket_login_regist_container, this.registerFragment, "fragment_tag_register")
				.commit();
	}

	private void showProgressFragment() {
		getSupportActionBar().setTitle(R.string.mmarket_login);
		if (this.progressFragment == null)
			this.progressFragment = new HelpFragment();
		fragmentManager.beginTransaction().replace(R.id.mmarket_login_regist_container, this.progressFragment, "fragment_tag_progress")
				.commit();
	}

	private void startMainFrame() {
		Intent intent = new Intent(this, GameMainFrame.class);
		intent.putExtra("login_invoke_state", this.invokeState);
		// CLEAR_TOP with SINGLE_TOP brings an existing GameMainFrame on the back stack to the
		// front instead of stacking a new one. This screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * From register, back returns to login. From progress, back asks for confirmation. From login
	 * or any other tag, back finishes, and opens the main screen when invokeState is 2. With no
	 * fragment in the container, nothing happens.
	 */
	private void handleBack() {
		Fragment f = fragmentManager.findFragmentById(R.id.mmarket_login_regist_container);
		if (f != null) {
			String tag = f.getTag();
			if ("fragment_tag_register".equals(tag))
				showLoginFragment();
			else if ("fragment_tag_progress".equals(tag))
				showDialog(R.id.mmarket_confirm_cancel_login_or_regist_dialog);
			else {
				finish();
				if (this.invokeState == 2)
					startMainFrame();
			}
		}
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException exception, Object result) {
		if ((event instanceof LoginTaskMark)) {
			// Status 0 counts as success.
			if (event.getStatus() == 0) {
				if (this.invokeState == 1)
					finish();
				else {
					startMainFrame();
				}
			} else {
				// The login form replaces the progress fragment, and the exception's message is
				// passed to it under code 2532.
				showLoginFragment();
				Message msg = Message.obtain();
				msg.what = 2532;
				msg.obj = exception.getExMessage();
				loginFragment.handleMessage(msg);
			}
		} else if ((event instanceof RegistTaskMark))
			if (event.getStatus() == 0) {
				// Logs in with the LoginInfo stored in user preferences, so a successful
				// registration moves straight on to login.
				LoginInfo info = ((UserPrefs) ((GameApplication) this.application).getPrefsHolder()).loadLoginInfo();
				messageRes = R.string.mmarket_login_ing;
				doLogin(info);
			} else {
				showRegisterFragment();
				Message msg = Message.obtain();
				msg.what = 2533;
				msg.obj = exception.getExMessage();
				registerFragment.handleMessage(msg);
			}
	}

	@Override
	public void handleMessage(Message msg) {
		// 2529 and 2530 carry form results, 2528 switches to registration and 2531 opens the
		// agreement dialog. Every other code goes to the superclass.
		switch (msg.what) {
		case 2529:
			onLoginResult(msg);
			break;
		case 2530:
			onRegisterResult(msg);
			break;
		case 2528:
			showRegisterFragment();
			break;
		case 2531:
			showDialog(R.id.mmarket_agreement_help_dialog);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Hardware back follows the same fragment-aware path as the action bar home button.
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.invokeState = getIntent().getIntExtra("login_invoke_state", 0);
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.mmarket_login_regist_activity);
		showLoginFragment();
		messageRes = R.string.mmarket_not_login;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs, this runs once per id and the dialog is reused on later showDialog
		// calls, so the texts set here are fixed after first creation.
		AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.PopMenu);
		Dialog dialog = null;
		switch (id) {
		case R.id.mmarket_agreement_help_dialog: {
			TextView textView = new TextView(this, null, R.attr.dialogMessageStyle);
			textView.setText(R.string.account_agreement_warn);
			dialog = builder
					.setTitle(R.string.account_agreement_title)
					.setView(textView)
					.setPositiveButton(getResources().getString(R.string.mmarket_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming the warning unticks the protocol checkbox and sets the
							// register button's enabled state to match, which is disabled.
							CheckBox box = (CheckBox) registerFragment.getView().findViewById(R.id.protocol_checkbox);
							box.setChecked(false);
							registerFragment.getView().findViewById(R.id.register_button)
									.setEnabled(box.isChecked());
						}
					})
					.setNegativeButton(getResources().getString(R.string.mmarket_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			break;
		}
		case R.id.mmarket_confirm_cancel_login_or_regist_dialog: {
			TextView textView = new TextView(this, null, R.attr.dialogMessageStyle);
			textView.setText(R.string.mmarket_not_login);
			dialog = builder
					.setTitle(R.string.strategy_exchange_dialog_title)
					.setView(textView)
					.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Exit closes this whole screen, not just the dialog.
							finish();
						}
					}).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean invoked = true;
		switch (item.getItemId()) {
		default:
			invoked = super.onOptionsItemSelected(item);
			break;
		case android.R.id.home:
			handleBack();
			break;
		}
		return invoked;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removes the refresh and feedback items. It returns true without calling the superclass,
		// so the menu is still shown.
		menu.removeItem(R.id.game_menu_refresh);
		menu.removeItem(R.id.game_menu_feedback);
		return true;
	}
}
