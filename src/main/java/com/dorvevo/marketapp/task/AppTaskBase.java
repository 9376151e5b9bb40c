package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.handler.TaskHandler;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.MarketTask;

public abstract class AppTaskBase extends TaskHandler{
	protected AppModule module;

	public AppTaskBase(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, environment);
		this.module = module;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void prepareTask(MarketTask task) {
		task.prepare();
	}

}
