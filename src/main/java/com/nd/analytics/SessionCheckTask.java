/*
 * Decides whether to upload device info for the current session and broadcasts the outcome through
 * the tracker. It compares today's day value with the tracker's last successful day.
 */
package com.nd.analytics;

import android.content.Context;

final class SessionCheckTask implements Runnable 
{
	final Tracker tracker;
	
	SessionCheckTask(Tracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public void run()
	{
		boolean succ;
        long nowDay = Tracker.truncateToDay(System.currentTimeMillis());
        // Work is skipped only when once-a-day mode is on and today already had a successful
        // upload.
        if (nowDay != tracker.lastSessionDay || !Config.reportStartupOnlyOnceADay)
        {
            Context context = Config.appContext;
            succ = true;
            if (!DeviceInfo.isNetworkAvailable()) {
            
                succ = false;
            }
            else if (!HttpUploader.upload(new DeviceInfoRequest(context)))
            {
            
                succ = false;
            }
            if (succ)
                tracker.lastSessionDay = nowDay;
            else 
            {
                // On failure the startup is recorded via reportStartup; in once-a-day mode
                // lastStartupDay limits that to one call per day.
                if(Config.reportStartupOnlyOnceADay)
                {
                    if(tracker.lastStartupDay != nowDay)
                    {
                        tracker.reportStartup();
                        tracker.lastStartupDay = nowDay;
                    }
                }
                else
                {
                    tracker.reportStartup();
                }
            }

            tracker.sendStartupBroadcast(succ);
        }  
        else 
        {
            // Already handled today, so the broadcast reports success without another upload.
            succ = true;
            tracker.sendStartupBroadcast(succ);
        }
	}
}
