/*
 * Applies a submitted comment to the cached app item. The comment the task was started with
 * becomes the item's detail. A clone of it, carrying the server reply's time and id, goes into the
 * item's comment list.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.CommitCommentTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;
import com.dorvevo.marketmob.util.AppUtils;

import java.util.List;

public class CommentUpdateTask extends AppTaskBase{

	public CommentUpdateTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void processResult(TaskResult task) {
        AppComment cdetail = (AppComment)task.getResult();
        CommitCommentTaskMark smark = (CommitCommentTaskMark)task.getTaskMark();
        // The app item must already be in the task cache; a missing entry throws
        // NullPointerException below.
        AppItem item = (AppItem)module.getTaskCache().getById(smark.getId());
        
        AppComment rdetail = (AppComment)task.getArgument();
        // The uncloned argument is kept as detail, so the changes made to the clone never reach
        // it.
        item.setDetail(rdetail);
        try {
			rdetail = (AppComment)rdetail.clone();
        	rdetail.setRating((float)AppUtils.ceilDoubled(rdetail.getRating()));
        	rdetail.setTime(cdetail.getTime());
        	rdetail.setId(cdetail.getId());
        	rdetail.setAppId(item.getId());
        	
        	List clist = item.getTags();
			// An entry with a matching id is swapped in at the same index, which keeps list order.
			// If no id matches, nothing is added.
			if(clist.size()!=0){
				for(int i=0;i<clist.size();i++){
					if(((AppComment)clist.get(i)).getId()==rdetail.getId()){
						clist.remove(i);
						clist.add(i, rdetail);
						break;
					}
				}
			} else {
	    		// With an empty list, the comment is added only when the long-key mark for this id
	    		// reports its load has ended.
	    		if(module.getTaskMarkManager().getLongKeyTaskMark(smark.getId()).isLoadEnd()){
					clist.add(rdetail);
				}
	    	}
		} catch (CloneNotSupportedException e) {
			// If cloning fails, detail is already set but the list stays unchanged.
			e.printStackTrace();
		}
	}

}
