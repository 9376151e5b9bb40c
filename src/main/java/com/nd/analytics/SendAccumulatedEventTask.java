package com.nd.analytics;

final class SendAccumulatedEventTask implements Runnable 
{
    private AccumulatedEventRecord er;
    
    final Tracker tracker;
    
    public SendAccumulatedEventTask(Tracker tracker, AccumulatedEventRecord er)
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
