/*
 * Sets a fetched list on the cached app item whose id the mark carries, storing it through
 * setReviews.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.IdTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

import java.util.List;

public class PermissionListTask extends AppTaskBase {
	public PermissionListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void processResult(TaskResult task) {
		IdTaskMark mark = (IdTaskMark) task.getTaskMark();
		// The item is looked up before the result is checked, and it must be cached, or a non-null
		// list causes a NullPointerException at setReviews.
		AppItem item = (AppItem) module.getTaskCache().getById(mark.getId());
		List commonList = (List) task.getResult();
		if (commonList != null) {
			// A null list leaves whatever the item already held.
			item.setReviews(commonList);
		}
	}
}
