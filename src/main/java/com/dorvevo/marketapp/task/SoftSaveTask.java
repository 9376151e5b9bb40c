package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.cache.AppInfoCache;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.MarketTask;
import com.dorvevo.marketmob.task.mark.TaskMark;

public class SoftSaveTask extends AppTaskBase{

	public SoftSaveTask(AMApplication application, AppModule module,MarketEnvironment environment) {
		super(application, module, environment);
	}

	@Override
    @SuppressWarnings("rawtypes")
    public void handleResult(MarketTask task) {
        AppItem item = (AppItem)task.getResult();
        TaskMark event = task.getMark();
        if(item != null){
            AppInfoCache cache = module.getTaskCache();
            AppItem cacheItem = (AppItem)cache.getItem(item.getId());
            if(cacheItem !=null){
                resultData = cacheItem;
            }else{
                cache.putItem(item);
                resultData = item;
            }
            module.getCacheStore().putTimestamp(event, item.getId());
        }else{
            event.setState(2);
        }
    }

}
