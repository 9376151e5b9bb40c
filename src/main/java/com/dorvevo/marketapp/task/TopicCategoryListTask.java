/*
 * Stores a fetched list of topic categories in the module's cache store. A null result leaves the
 * stored categories untouched.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

import java.util.List;

public class TopicCategoryListTask extends AppTaskBase{
	public TopicCategoryListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({"rawtypes", "unused", "unchecked"})
	@Override
	public void processResult(TaskResult task) {
		// The result is a plain List, not a PagedResult, so no paging info is kept.
		List list = (List)task.getResult();
		if(list != null){
			module.getCacheStore().setTopicCategories(list);
		}
	}
}
