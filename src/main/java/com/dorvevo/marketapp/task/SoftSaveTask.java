/*
 * Registers one fetched app in the task cache and maps the request's mark to its id in the cache
 * store. If the cache already holds that id, the cached instance is kept and exposed as
 * resultData. A null result instead sets the mark's state to 2.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.cache.AppInfoCache;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.TaskMark;

public class SoftSaveTask extends AppTaskBase{

	public SoftSaveTask(AMApplication application, AppModule module,MarketEnvironment environment) {
		super(application, module, environment);
	}

	@Override
    @SuppressWarnings("rawtypes")
    public void processResult(TaskResult task) {
        // A result that is not an AppItem throws ClassCastException here.
        AppItem item = (AppItem)task.getResult();
        TaskMark event = (TaskMark) task.getTaskMark();
        if(item != null){
            AppInfoCache cache = module.getTaskCache();
            AppItem cacheItem = (AppItem)cache.getById(item.getId());
            if(cacheItem !=null){
                // The fresh copy is dropped, so later users of resultData, such as
                // QuickDownloadTask, get the object the cache already holds.
                resultData = cacheItem;
            }else{
                cache.addItem(item);
                resultData = item;
            }
            // The id is recorded whether the item was new or already cached.
            module.getCacheStore().putAppId(event, item.getId());
        }else{
            event.setState(2);
        }
    }

}
