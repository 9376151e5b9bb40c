package com.dorvevo.gamepho.handler;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.bean.Account;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class LoginHandler extends TaskHandler {

    public LoginHandler(AMApplication paramMarketApplication, MarketEnvironment paramMarketEnvironment) {
        super(paramMarketApplication, paramMarketEnvironment);
    }

    @Override
    public void processResult(TaskResult paramTaskResult) {
        paramTaskResult.getTaskMark();
        Account info = (Account) paramTaskResult.getResult();
        GameApplication gameApplication = (GameApplication) application;
        ((UserPrefs) gameApplication.getPrefsHolder()).saveSid(info.getAccount());
        ((UserPrefs) gameApplication.getPrefsHolder()).savePushId(info.getPassword());
    }
}
