/*
 * Uploads device info at startup; on success it sends cached records and marks the report store
 * sent, otherwise it falls back to reportStartup.
 */
package com.nd.analytics;

import android.util.Log;

final class StartupTask implements Runnable 
{
	final Tracker tracker;
	
	StartupTask(Tracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public void run() 
	{
    String pkg = Config.appContext.getPackageName();
    Log.d("AppStats", pkg + ": startup.");
    // With no network, the upload is never attempted.
    if(!DeviceInfo.isNetworkAvailable() || !HttpUploader.upload(new DeviceInfoRequest(Config.appContext)))
    {
        this.tracker.reportStartup();
    }
    else
    {
        boolean  result  = this.tracker.sendCachedRecords();
        if(result)
        	ReportStore.markSent();
    }
	}
}
