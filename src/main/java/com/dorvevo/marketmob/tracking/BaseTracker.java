package com.dorvevo.marketmob.tracking;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.tracker.Tracker;

/**
 * 跟踪者的基类：任务成功时由 processResult 处理结果（可改写交给监听者的数据 resultData），
 * 失败时调用 handleFailure；最后把标记、异常和数据通知监听者。
 */
public abstract class BaseTracker implements Tracker {
	protected AMApplication application;
	private MarketEnvironment listener;
	protected Object resultData;

	public BaseTracker(AMApplication application, MarketEnvironment listener) {
		this.application = application;
		this.listener = listener;
	}

	public abstract void processResult(TaskResult result);

	protected void handleFailure(TaskResult result) {
	}

	public void onLoaded(LoadEvent event) {
	}

	public void onFinish(TaskResult result) {
		if (result.getError() == null) {
			resultData = result.getResult();
			processResult(result);
		} else {
			resultData = null;
			handleFailure(result);
		}
	}

	public void onResult(TaskResult result, LoadEvent event) {
		if (listener != null)
			listener.onTaskFinished(event, result == null ? null : result.getError(), resultData);
	}

	public void setListener(MarketEnvironment listener) {
		this.listener = listener;
	}

	public MarketEnvironment getListener() {
		return listener;
	}
}
