package com.dorvevo.gamepho.handler;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.task.mark.LoginTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.handler.BaseHandler;
import com.dorvevo.marketmob.task.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.local.LocalAppSnapshot;

public abstract class TaskHandler extends BaseHandler {

	public TaskHandler(AMApplication paramMarketApplication,
			MarketEnvironment paramEnvironment) {
		super(paramMarketApplication, paramEnvironment);
	}

	@Override
	protected void handleFailure(TaskResult paramTaskResult) {
		if (paramTaskResult.getError() == null)
			return;
		int i = paramTaskResult.getError().getExCode();
		LoadEvent eventTask = paramTaskResult.getTaskMark();
		// error code 4 on any task but login and local snapshot is reported to the application
		if ((i == 4) && (!(eventTask instanceof LoginTaskMark)) && !(eventTask instanceof LocalAppSnapshot))
			((GameApplication) application).onLoginExpired();
	}
}
