package com.nd.analytics;

final class SendEventTask implements Runnable 
{
    private AccumulatedEventRecord er;
    
    final Tracker tracker;
    
    public SendEventTask(Tracker tracker, AccumulatedEventRecord er)
    {
        this.tracker = tracker;
    	this.er = er;
	}

	@Override
	public void run()
	{
		AnalyticsStore.insertAccumulatedEvent(er);
        tracker.trySendCached();
	}
}
