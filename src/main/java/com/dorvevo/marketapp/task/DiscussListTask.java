/*
 * Adds a fetched page of discussion items to the module's item cache under the paged mark and
 * copies the result's paging info onto that mark. It matches SoftListTask except for which cache
 * it fills.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

import java.util.List;

public class DiscussListTask extends AppTaskBase {
	public DiscussListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	@Override
	public void processResult(TaskResult task) {
		PagedTaskMark item = (PagedTaskMark) task.getTaskMark();
		PagedResult result = (PagedResult) task.getResult();
		if (result.getData() != null) {
			List list = (List) result.getData();
			// This is the item cache, not the task cache used by the other list tasks.
			module.getItemCache().addItems(item, list);
		}
		// Paging is updated even when the page had no data.
		item.setPagingInfo(result.getPaging());
	}
}
