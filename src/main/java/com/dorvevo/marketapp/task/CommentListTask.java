/*
 * Appends a fetched page of comments to the task-cache entry keyed by the mark's long id, then
 * stores the result's paging info on the mark.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.request.LongKeyTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

import java.util.List;

public class CommentListTask extends AppTaskBase {
	public CommentListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void processResult(TaskResult task) {
		LongKeyTaskMark mark = (LongKeyTaskMark) task.getTaskMark();
		PagedResult result = (PagedResult) task.getResult();
		if (result.getData() != null) {
			List topicsList = (List) result.getData();
			// The key passed is the id, not the mark, and appendTags adds rather than replaces, so
			// successive pages for one id build up a single list.
			module.getTaskCache().appendTags(mark.getId(), topicsList);
		}
		// Paging is copied even when the data was null.
		mark.setPagingInfo(result.getPaging());
	}
}
