package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.tracking.BaseTracker;

import java.util.List;

/**
 * 外观列表请求的结果：默认外观、本地外观和服务器上的外观按顺序放进外观列表缓存
 */
public class FacadeListTask extends BaseTracker {
	private FacModule module;

	public FacadeListTask(AMApplication application, FacModule module, MarketEnvironment environment) {
		super(application, environment);
		this.module = module;
	}

	@Override
	public void processResult(TaskResult task) {
		FacadeListTaskMark mark = (FacadeListTaskMark) task.getTaskMark();
		PagedResult result = (PagedResult) task.getResult();
		// 请求失败时服务返回 null
		if (result == null)
			return;
		if (result.getData() != null)
			module.getItemCache().addItems(mark, (List) result.getData());
		mark.setPagingInfo(result.getPaging());
	}
}
