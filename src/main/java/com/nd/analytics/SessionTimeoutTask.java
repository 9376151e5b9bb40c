/*
 * Stores a finished session record, logging its begin and end times, then asks the tracker to try
 * sending cached data.
 */
package com.nd.analytics;

final class SessionTimeoutTask implements Runnable 
{
	final Tracker tracker;
    	
    private SessionRecord session;
    
    public SessionTimeoutTask(Tracker tracker,SessionRecord session)
    {
        this.tracker = tracker;
    	this.session = session;
	}

	@Override
	public void run()
	{
		Logger.log("AppStats","Time out session:");
	    Logger.log("AppStats", session.beginTime + " - " + session.endTime);

		AnalyticsStore.insertSession(session);

        tracker.trySendCached();
	}
}
