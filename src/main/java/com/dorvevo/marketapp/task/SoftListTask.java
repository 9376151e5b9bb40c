package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.MarketTask;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;

import java.util.List;

public class SoftListTask extends AppTaskBase {
	public SoftListTask(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, module, environment);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void handleResult(MarketTask task) {
		PagedTaskMark item = (PagedTaskMark) task.getMark();
		PagedResult result = (PagedResult) task.getResult();
		if (result.getData() != null) {
			List list = (List) result.getData();
			module.getTaskCache().putMarkList(item, list);
		}
		item.setPagingInfo(result.getPaging());
	}
}
