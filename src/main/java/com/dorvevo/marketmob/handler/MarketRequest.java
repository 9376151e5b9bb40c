package com.dorvevo.marketmob.handler;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.tracking.BaseTracker;

/**
 * 只把任务结果原样交给监听者的跟踪者。
 */
public class MarketRequest extends BaseTracker {
	public MarketRequest(AMApplication application, MarketEnvironment listener) {
		super(application, listener);
	}

	@Override
	public void processResult(TaskResult result) {
	}
}
