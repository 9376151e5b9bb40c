package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.MarketTask;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

import java.util.List;

public class UpgradeListTask extends AppTaskBase{
	public UpgradeListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void handleResult(MarketTask task) {
		PagedTaskMark item = (PagedTaskMark)task.getMark();
        PagedResult result = (PagedResult)task.getResult();
        List list = (List)result.getData();
		if (list != null) {
			module.getFileCache().putItems(item,list);
		}
		item.setPagingInfo(result.getPaging());
	}

}
