package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.download.request.ImageLoadParams;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.tracker.Tracker;

/**
 * 一批请求：start 时为参数中的每个标记创建一个任务，结果交给当前的监听者。
 */
public abstract class RequestBase {
	protected StatisticsReporter reporter;
	private ImageLoadParams params;
	private MarketEnvironment listener;

	public RequestBase(StatisticsReporter reporter, ImageLoadParams params) {
		this.reporter = reporter;
		initParams(params);
	}

	protected abstract Tracker createTask(LoadEvent event, MarketEnvironment listener);

	public ImageLoadParams getParams() {
		return params;
	}

	// 替换尚未开始的一批
	public void setParams(ImageLoadParams params) {
		this.params = params;
	}

	public void initParams(ImageLoadParams params) {
		this.params = params;
	}

	public void setListener(MarketEnvironment listener) {
		this.listener = listener;
	}

	public void start() {
		ImageLoadParams batch = params;
		params = null;
		if (batch != null)
			for (LoadEvent event : batch.getEvents())
				createTask(event, listener);
	}
}
