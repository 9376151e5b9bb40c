/*
 * Handles the result of an app-detail task: a non-null AppMeta is attached to the cached AppItem
 * matching the mark's id, while a null result sets the mark's state to 2.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.request.AppDetailTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class SoftDetailTask extends AppTaskBase {
	public SoftDetailTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processResult(TaskResult task) {
		AppMeta meta = (AppMeta) task.getResult();
		AppDetailTaskMark mark = (AppDetailTaskMark) task.getTaskMark();
		if (meta != null) {
			// The item must already be cached under the mark's id, because the lookup result is
			// dereferenced directly.
			AppItem item = (AppItem) module.getTaskCache().getById(mark.getId());
			item.setMeta(meta);
		} else {
			mark.setState(2);
		}
	}
}
