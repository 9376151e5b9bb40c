/*
 * Saves the fetched app the same way SoftSaveTask does. If the saved result is an AppItem, it asks
 * the module at once to download it, with a SourceInfo built from the mark's kind.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.AppQuickDownloadTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.TaskResult;

public class QuickDownloadTask extends SoftSaveTask {
	public QuickDownloadTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processResult(TaskResult task) {
		// This must run first, because the parent fills resultData with either the instance
		// already cached or the newly added item, and the download uses that instance.
		super.processResult(task);
		// When resultData holds no AppItem, no download is requested.
		if (resultData instanceof AppItem) {
			AppItem item = (AppItem) resultData;
			AppQuickDownloadTaskMark qmark = (AppQuickDownloadTaskMark) task
					.getTaskMark();
			SourceInfo source = SourceInfoFactory.create(qmark.getKind());
			module.sendDownloadRequestPublic(item, source);
		}
	}
}
