/*
 * Handles the result of the installed-app task, which is a map from integer keys to lists of
 * TaskItem. processResult sets the state of every item under key 5 to 6, moves them all into the
 * list under key 6, and then gives the whole map to the download cache. onResult runs the base
 * handling first and then posts message 4215 to the application's handler. findInstalledApp scans
 * the list under key 4 for this application's own package.
 */
package com.dorvevo.marketapp.task.installed;

import android.os.Message;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.cache.AppDownloadCache;
import com.dorvevo.marketapp.task.AppTaskBase;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledAppHandler extends AppTaskBase {
    public InstalledAppHandler(AMApplication ctx, AppModule module, MarketEnvironment loadListener) {
        super(ctx, module, loadListener);
    }

    public TaskItem findInstalledApp(Map fullList) {
        // The map must hold a list under key 4, or iterating it throws NullPointerException.
        List localList = (List) fullList.get(4);
        String actionPackageName = application.getPackageName();
        Iterator itr = localList.iterator();
        while (itr.hasNext()) {
            TaskItem item = (TaskItem) itr.next();
            // Returns the first match; the method returns null when nothing matches.
            if (actionPackageName.equals(item.getPackageName()))
                return item;
        }
        return null;
    }

    @Override
    public void onResult(TaskResult result, LoadEvent event) {
        // The base handling runs before the message is sent, so its work is done by the time the
        // handler receives 4215.
        super.onResult(result, event);
        Message msg = Message.obtain();
        msg.what = 4215;
        this.application.sendMessageToHandler(msg);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processResult(TaskResult result) {
        AppDownloadCache cache = module.getDownloadCache();
        Map<Integer, List<TaskItem>> fullList = (HashMap<Integer, List<TaskItem>>) result.getResult();
        // Whenever key 5 has items, key 6 must hold a list. For example, two items under 5 and one
        // under 6 end as three under 6 and none under 5.
        if (fullList.get(5) != null && fullList.get(5).size() > 0) {
            for (TaskItem item : fullList.get(5)) {
                item.setState(6);
            }
            fullList.get(6).addAll(fullList.get(5));
            // Cleared after the copy, so each moved item is in only one list when the cache reads
            // the map.
            fullList.get(5).clear();
        }
        cache.initCache(fullList);
    }
}
