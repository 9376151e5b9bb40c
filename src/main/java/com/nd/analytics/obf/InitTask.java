package com.nd.analytics.obf;

final class InitTask implements Runnable 
{
	final Tracker tracker;
    	
	InitTask(Tracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public void run()
	{
		AnalyticsStore.cleanup();
	}
}
