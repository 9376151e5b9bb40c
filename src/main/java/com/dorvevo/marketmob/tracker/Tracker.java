package com.dorvevo.marketmob.tracker;

import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;

/**
 * 后台任务的跟踪者：任务执行完（后台线程）调用 onLoaded，回到主线程后依次调用 onFinish 和 onResult，
 * 结果最终交给可随时更换的监听者（MarketEnvironment）。
 */
public interface Tracker {
	void onLoaded(LoadEvent event);

	void onFinish(TaskResult result);

	void onResult(TaskResult result, LoadEvent event);

	void setListener(MarketEnvironment listener);

	MarketEnvironment getListener();
}
