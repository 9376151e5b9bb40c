/*
 * Processes an update-check result held in a HashMap. The ignored-app list replaces the cached
 * items of the ignored mark. The update list replaces the cached items of the update mark, with
 * the cache store's main-info item placed first when present. After the base result handling, a
 * Message with what set to 105 goes to the application's handler.
 */
package com.dorvevo.marketapp.task;

import android.os.Message;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.request.SoftwareIgnoredTaskMark;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoftwareUpdateTask extends AppTaskBase{

	public SoftwareUpdateTask(AMApplication application, AppModule module,MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResult(TaskResult task, LoadEvent event) {
		super.onResult(task, event);
		// The message is built and sent only after the base onResult has returned.
		Message message = Message.obtain();
		message.what = 105;
		application.sendMessageToHandler(message);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void processResult(TaskResult task) {
        SoftwareUpdateTaskMark smark = (SoftwareUpdateTaskMark)task.getTaskMark();
        // Paging is cleared because the whole list is replaced below rather than appended page by
        // page.
        smark.setPagingInfo(null);
        // A null result throws NullPointerException at the first get.
        HashMap result = (HashMap)task.getResult();
        
        List ignoreList = (List)result.get("app_soft_ignored");
        if(ignoreList != null){
        	SoftwareIgnoredTaskMark imark = module.getTaskMarkManager().getSoftwareIgnoredTaskMark();
            // This runs only if the map has the ignored key with a non-null list.
            module.getTaskCache().replaceItems(imark, ignoreList);
        }
        
        List updateList = (List)result.get("app_soft_update");
        
        // Example: with main info M and an update list [A, B], the cached list becomes [M, A, B];
        // with no update list it becomes [M].
        ExtendedAppItem item = module.getCacheStore().getMainInfo();
        if(item!=null){
        	if(updateList==null){
            	updateList = new ArrayList();
            }
            // The insert changes the list taken from the result map itself.
            updateList.add(0, item);
        }
        // This is null only when the map had no update list and there was no main info; then the
        // cache is left alone and resultData is null.
        if(updateList!=null){
        	module.getTaskCache().replaceItems(smark, updateList);
        }
        resultData = updateList;
	}
}
