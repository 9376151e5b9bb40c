/*
 * After a successful registration, saves the submitted LoginInfo to UserPrefs so it can be loaded
 * again later.
 */
package com.dorvevo.gamepho.handler;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class RegisterHandler extends TaskHandler {

	public RegisterHandler(AMApplication application,
			MarketEnvironment env) {
		super(application, env);
	}

	@Override
	public void processResult(TaskResult result) {
		// This is the task's argument, the LoginInfo that register passed to createTask, not the
		// server's reply.
		LoginInfo  info = (LoginInfo) result.getArgument();
		((UserPrefs) ((GameApplication) application).getPrefsHolder()).saveLoginInfo(info);
	}
}
