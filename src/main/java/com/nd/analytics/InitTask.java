/*
 * Runnable whose run step is a single AnalyticsStore.cleanup call.
 */
package com.nd.analytics;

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
