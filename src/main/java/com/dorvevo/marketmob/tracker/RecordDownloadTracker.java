/*
 * A BaseTracker whose processResult ignores the result, so all its behavior comes from
 * BaseTracker.
 */
package com.dorvevo.marketmob.tracker;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.tracking.BaseTracker;

public class RecordDownloadTracker  extends BaseTracker{

	public RecordDownloadTracker(AMApplication application, MarketEnvironment listener) {
		super(application, listener);
		
	}

	/**
	 * Empty: the result is neither read nor stored.
	 */
	@Override
	public void processResult(TaskResult result) {
	}
}
