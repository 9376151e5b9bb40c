/*
 * Handles a finished advertising-list request. The fetched page is added to the module's task
 * cache under the request's mark. The mark's paging info is then either cleared or copied from the
 * result, depending on the mark's pop type.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.request.AppAdvertiseTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

import java.util.List;

public class AdvertiseAppsTask extends AppTaskBase {
	public AdvertiseAppsTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	@Override
	public void processResult(TaskResult task) {
		// Both casts assume the task ran with an AppAdvertiseTaskMark and returned a PagedResult;
		// any other type throws ClassCastException.
		AppAdvertiseTaskMark mark = (AppAdvertiseTaskMark) task.getTaskMark();
		PagedResult result = (PagedResult) task.getResult();
		if (result.getData() != null) {
			List advertiseList = (List) result.getData();
			// A null data list skips caching, but the paging step below still runs.
			module.getTaskCache().addItems(mark, advertiseList);
		}
		// pop types 4 and 2 keep no paging info
		if(mark.getPopType()==4||mark.getPopType()==2){
			mark.setPagingInfo(null);
		}else{
			mark.setPagingInfo(result.getPaging());
		}
	}
}
