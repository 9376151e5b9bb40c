/*
 * A BaseTracker whose processResult ignores the result, so its behavior comes from BaseTracker;
 * toString puts the class name in front of the base text.
 */
package com.dorvevo.marketmob.tracker;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.tracking.BaseTracker;

public class RecordDownloadFailTracker  extends BaseTracker{

	public RecordDownloadFailTracker(AMApplication application, MarketEnvironment listener) {
		super(application, listener);
		
	}
	@Override
	public void processResult(TaskResult result) {
	}
	@Override
	public String toString() {
		return "RecordDownloadFailTracker [toString()=" + super.toString() + "]";
	}
}
