/*
 * Gives task trackers a shared base: it passes the application and environment up to BaseTracker
 * and keeps the AppModule for subclasses to use.
 */
package com.dorvevo.marketapp.task;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.tracking.BaseTracker;
import com.dorvevo.marketmob.download.MarketEnvironment;

public abstract class AppTaskBase extends BaseTracker{
	protected AppModule module;

	public AppTaskBase(AMApplication application, AppModule module,
			MarketEnvironment environment) {
		super(application, environment);
		this.module = module;
	}


}
