/*
 * Starts, or rejoins, the background task that loads one page of the facade list.
 */
package com.dorvevo.marketfac.task;

import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketfac.task.mark.FacadeListTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;

public class FacadeRequestTask extends ReflectiveDispatcher {
	private FacModule facModule;

	public FacadeRequestTask(AMApplication application,FacModule facModule, BaseService service) {
		super(application, service);
		this.facModule = facModule;
	}
	
	/**
	 * 请求本市场、本外观版本的外观列表 (IFacService.facadeList，qt=2005)：结果放进外观列表缓存
	 */
	public DownloadTask requestFacadeList(MarketEnvironment environment, FacadeListTaskMark mark) {
		// If a task for this mark is already running, the caller is attached to it instead of
		// starting a second one.
		if (isTaskRunning(mark))
			return reattach(environment, mark);
		PagingInfo paging = mark.getPagingInfo();
		// The arguments passed to execute line up with IFacService.facadeList(fpName, fpVersion,
		// pi, ps). They are the package name, the configured facade version as text, the paging's
		// next count and the page size.
		DownloadTask task = createTask(new FacadeListTask(application, facModule, environment), mark, "facadeList", null);
		task.execute(service, application.getPackageName(), String.valueOf(application.getMarketConfig().getFVersion()),
				paging.getNextCount(), paging.getPageSize());
		return task;
	}
}
