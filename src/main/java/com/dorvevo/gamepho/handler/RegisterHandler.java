package com.dorvevo.gamepho.handler;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class RegisterHandler extends TaskHandler {

	public RegisterHandler(AMApplication paramMarketApplication,
			MarketEnvironment paramMarketEnvironment) {
		super(paramMarketApplication, paramMarketEnvironment);
	}

	@Override
	public void processResult(TaskResult paramTaskResult) {
		LoginInfo  info = (LoginInfo) paramTaskResult.getParam();
		((UserPrefs) ((GameApplication) application).getPrefsHolder()).saveLoginInfo(info);
	}
}
