/*
 * After a request keyed by app id finishes, sets the ItemKey passed as the task argument on that
 * app's item in the task cache.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.request.CommitBadnessTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class CommitBadnessTask extends AppTaskBase{

	public CommitBadnessTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processResult(TaskResult task) {
        CommitBadnessTaskMark smark = (CommitBadnessTaskMark)task.getTaskMark();
        // The item must already be cached, or setKey throws NullPointerException.
        AppItem item = (AppItem)module.getTaskCache().getById(smark.getId());
        // The argument, not the task result, supplies the key, so the result is ignored here.
        item.setKey((ItemKey)task.getArgument());
	}
}
