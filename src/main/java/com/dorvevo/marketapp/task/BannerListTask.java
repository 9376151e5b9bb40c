/*
 * Adds a fetched page of banners to the module's banner cache under the paged mark, then copies
 * the result's paging info onto that mark.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

import java.util.List;

public class BannerListTask extends AppTaskBase{
	public BannerListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void processResult(TaskResult task) {
		PagedTaskMark item = (PagedTaskMark)task.getTaskMark();
        PagedResult result = (PagedResult)task.getResult();
        // The data is cast before the null check; a null list is simply not cached.
        List list = (List)result.getData();
		if (list != null) {
			module.getBannerCache().addItems(item,list);
		}
		// Paging is updated even when no items arrived, so an empty page still changes the mark.
		item.setPagingInfo(result.getPaging());
	}

}
