package com.nd.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主调度类
 * 
 */
public final class Tracker
{
	private SessionManager session;
	
	private Handler handler;
	private Scheduler scheduler;
	
    public Tracker()
    {
    	Logger.init();
		HandlerThread thread = new HandlerThread("AppStats Thread");  
		thread.start();  
        handler = new Handler(thread.getLooper());
        ReportStore.init();
        AnalyticsStore.init();

    	session = new SessionManager(this);
    	handler.post(new InitTask(this));
    }




	static long truncateToDay(long milliseconds)
    {
        return milliseconds - milliseconds % (24 * 60 * 60 * 1000);
    }


    private final AccumulatedEventRecord createAccumulatedEvent(int moduleId, int eventId, String label)
    {
        AccumulatedEventRecord record = new AccumulatedEventRecord();
        record.module = moduleId;
        record.id = eventId;
        record.label = label;
        if(record.label ==null) record.label = "";
        record.millis = System.currentTimeMillis();

        return record;
    }

    private final EventRecord createEvent(int moduleId, int eventId, String label, Map<String, String> params, String extra)
    {
        EventRecord record = new EventRecord();
        record.module = moduleId;
        record.id = eventId;
        record.label = label;
        if(record.label ==null) record.label = "";
        record.uid = Config.uid;
        record.netMode = DeviceInfo.getNetMode();
        record.millis = System.currentTimeMillis();
        record.session = session.getSessionId();
        record.extentData = extra;
        if  (record.extentData != null && record.extentData.length() > 200)
        {
        	record.extentData = record.extentData.substring(0, 200);
        }

        int overSize = (params != null) ? params.size() - 10 : 0;
        if(overSize > 0) //最多支持10个属性
        {
            params = new LinkedHashMap<String, String>(params);
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext())
            {
                iter.next();
                iter.remove();
                overSize --;
                if(overSize <= 0) break;
            }
        }
        record.params = params;
        
        return record;
    }


    public void init()
    {
    	if (scheduler == null)
    	{
    		scheduler = new Scheduler();
			scheduler.start();
    	}

        if (TextUtils.isEmpty(Config.deviceId))
        {
            Config.deviceId = DeviceUtils.getDeviceId(Config.appContext);
        }
    }

    public void onPause(Context context)
    {
    	session.onPause(context);
    }
    		
    public void onResume(Context context)
    {
    	session.onResume(context);
    }

    public void trackTimeout(SessionRecord record)
    {
    	handler.post(new SessionTimeoutTask(this, record));
    }

    public void trackAccumulatedEvent(Context context, int moduleId, int eventId, String label)
    {
    	handler.post(new SendAccumulatedEventTask(this, createAccumulatedEvent(moduleId, eventId, label)));
    }

    public void trackEventWithParams(Context context, int moduleId, int eventId, String label, Map<String, String> params, String extra)
    {
    	handler.post(new SendParamsTask(this, createEvent(moduleId, eventId, label, params, extra)));
    }

    public void checkSession(Context context)
    {
    	handler.post(new SessionCheckTask(this));
    }
    
    public void checkStartup()
    {
        handler.post(new StartupTask(this));
    }

    //每日调调用
    long lastSessionDay = -1;
    long lastStartupDay = -1;

	public String getDeviceId()
	{
		String deviceId = DeviceUtils.getDeviceId(Config.appContext);
		if (deviceId == null)
		{
			deviceId = "";
		}
		return deviceId;
	}

	public String getChannel()
	{
		return Config.channel;
	}

	void sendStartupBroadcast(boolean succ) 
	{
		Context context = Config.appContext;
		Intent i = new Intent();
		i.setAction(NdAnalytics.START_UP_ACTION);
		i.putExtra(NdAnalytics.START_UP_EXTRA, succ);
		i.setPackage(Config.appContext.getPackageName());
		context.sendBroadcast(i);
	}

	final void trySendCached()
    {
        if (ReportStore.isSentThisInterval() || !ReportStore.hasPending()) 
        	return;
       if (sendCachedRecords())
       {
    	   ReportStore.markSent();
       }
    }
	
	final boolean sendCachedRecords()
    {
        boolean result = false;

        if (DeviceInfo.isNetworkAvailable()) 
        {
        	if (!ReportStore.isWifiOnly() || DeviceInfo.isWifiConnected()) 
        	{
                StatisticsUploadRequest req;
        		do {
        			req = new StatisticsUploadRequest(Config.appContext);
					if (HttpUploader.upload(req)) 
					{
						result = true;
						if (req.isComplete())
						{
							req = null;
						}
					}
					else
					{
						req = null;
					}
				} while(req != null);
			}
        }

        return result;
    }

	final void reportStartup()
    {
        LoginRecord login = new LoginRecord();
        login.millis = System.currentTimeMillis();
        login.uid = Config.uid;
        login.netMode = DeviceInfo.getNetMode();
        AnalyticsStore.insertLogin(login);
    }
}
