/*
 * Stores a fetched page of list data in the cache store under the mark's pname string, then copies
 * the result's paging info onto the mark.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.request.NameKeyTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

import java.util.List;

public class SearchNoteTagsTask extends AppTaskBase{
	public SearchNoteTagsTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public void processResult(TaskResult task) {
		NameKeyTaskMark mark = (NameKeyTaskMark) task.getTaskMark();
		PagedResult result = (PagedResult) task.getResult();
		if (result.getData() != null) {
			List list = (List)result.getData();
			// The key is the pname alone, so two marks with the same pname write to the same key.
			module.getCacheStore().putListByKey(mark.getPname(), list);
		}
		// Paging is copied even when the data was null.
		mark.setPagingInfo(result.getPaging());
	}
}
