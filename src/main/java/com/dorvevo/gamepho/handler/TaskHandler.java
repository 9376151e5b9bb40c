/*
 * Base for the result handlers that UserTaskModule creates; subclasses provide processResult, and
 * this class adds one failure rule that can send the application into its login-expired handling.
 */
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

	public TaskHandler(AMApplication application,
			MarketEnvironment env) {
		super(application, env);
	}

	@Override
	protected void handleFailure(TaskResult result) {
		// Failures that carry no error object are ignored.
		if (result.getError() == null)
			return;
		int errorCode = result.getError().getExCode();
		// The mark identifies which task failed, so login and local snapshot loads can be left out
		// of the check.
		LoadEvent mark = result.getTaskMark();
		// error code 4 on any task but login and local snapshot is reported to the application
		if ((errorCode == 4) && (!(mark instanceof LoginTaskMark)) && !(mark instanceof LocalAppSnapshot))
			((GameApplication) application).onLoginExpired();
	}
}
