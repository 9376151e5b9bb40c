package com.nd.analytics;

final class SessionTimeoutTask implements Runnable 
{
	final Tracker tracker;
    	
    private SessionRecord sr;
    
    public SessionTimeoutTask(Tracker tracker,SessionRecord sr)
    {
        this.tracker = tracker;
    	this.sr = sr;
	}

	@Override
	public void run()
	{
		Logger.log("AppStats","Time out session:");
	    Logger.log("AppStats", sr.beginTime + " - " + sr.endTime);

		AnalyticsStore.insertSession(sr);

        tracker.trySendCached();
	}
}
