/*
 * Handles a single fetched ExtendedAppItem. It is added to the task cache, at index 0 of the
 * software-update mark's list unless that mark's status is 1. It is then saved as the cache
 * store's main info, which SoftwareUpdateTask puts first in its update list.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.cache.AppCacheStore;
import com.dorvevo.marketapp.cache.AppInfoCache;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

public class UpdateInfoTask extends AppTaskBase{

	public UpdateInfoTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void processResult(TaskResult task) {
		AppCacheStore cacheStore = module.getCacheStore();
		ExtendedAppItem item = (ExtendedAppItem) task.getResult();
		if (item != null) {
			AppInfoCache cache = module.getTaskCache();
			PagedTaskMark listItem = module.getTaskMarkManager().getSoftwareUpdateTaskMark(
					false);
			// With status 1 the item is added to the cache without being placed into that mark's
			// list.
			if (listItem.getStatus() != 1) {
				cache.addItemAt(listItem, 0, item);
			} else {
				cache.addItem(item);
			}
		}
		// This runs even when item is null, so setMainInfo also receives a null result.
		cacheStore.setMainInfo(item);
		// resultData mirrors the result, including null.
		resultData = item;
	}

}
