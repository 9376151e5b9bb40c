/*
 * Sorts a loaded software list and passes it on. processResult sorts the list in place with the
 * comparator chosen by the sort cache's current mode, then stores it in that cache and in
 * resultData. onResult posts the result list to the application handler as message 106.
 */
package com.dorvevo.marketmob.tracker;

import android.os.Message;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.store.SortedItemCache;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.SwInfo;
import com.dorvevo.marketmob.tracking.BaseTracker;
import com.dorvevo.marketmob.util.GroupNameComparator;
import com.dorvevo.marketmob.util.RankComparator;
import com.dorvevo.marketmob.util.SizeComparator;
import com.dorvevo.marketmob.util.TimestampComparator;

import java.util.Collections;
import java.util.List;

public class SortedListTracker extends BaseTracker {
	public SortedListTracker(AMApplication application, MarketEnvironment listener) {
		super(application, listener);
	}
	
	@Override
	public void onResult(TaskResult result, LoadEvent event) {
		super.onResult(result, event);

		Message msg = Message.obtain();
		msg.what = 106;
		List sortedList = (List)result.getResult();
		// Handlers get a read-only view over the result list, not a copy, so they cannot change it
		// through this message.
		msg.obj = Collections.unmodifiableList(sortedList);
		application.sendMessageToHandler(msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processResult(TaskResult result) {
		// The task mark must be an SwInfo, or this cast throws ClassCastException.
		SwInfo info = (SwInfo) result.getTaskMark();
		SortedItemCache sortedItemCache =  application.getSortedItemCache();
		List swList = (List) result.getResult();
		// A null list leaves the cache and resultData unchanged.
		if(swList != null){
			// sort mode: 1 = time, 2 = size, 3 = rank, otherwise group name
			int sortMode = sortedItemCache.getSortMode();
			if(sortMode == 1){
				// Collections.sort reorders swList itself, so the result object's list is sorted
				// as well.
				Collections.sort(swList, new TimestampComparator());
            } else if (sortMode == 2) {
            	Collections.sort(swList, new SizeComparator());
            } else if (sortMode == 3) {
            	Collections.sort(swList, new RankComparator());
            } else {
            	Collections.sort(swList, new GroupNameComparator());
            }
			
			sortedItemCache.setItems(swList);
			
			resultData = swList;
		}
		
	}
}
