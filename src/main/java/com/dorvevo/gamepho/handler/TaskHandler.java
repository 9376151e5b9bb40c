package com.dorvevo.gamepho.handler;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.task.mark.LoginTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.tracking.BaseTracker;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.LocalAppSnapshot;

public abstract class TaskHandler extends BaseTracker {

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
