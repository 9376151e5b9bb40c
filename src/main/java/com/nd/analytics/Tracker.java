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


    private final AccumulatedEventRecord createRecord(int type, int eventId, String eventName)
    {
        AccumulatedEventRecord er = new AccumulatedEventRecord();
        er.module = type;
        er.id = eventId;
        er.label = eventName;
        if(er.label ==null) er.label = "";
        er.millis = System.currentTimeMillis();

        return er;
    }

    private final EventRecord createEvent(int type, int eventId, String eventName, Map<String, String> params, String extra)
    {
        EventRecord er = new EventRecord();
        er.module = type;
        er.id = eventId;
        er.label = eventName;
        if(er.label ==null) er.label = "";
        er.uid = Config.uid;
        er.netMode = DeviceInfo.getDeviceKey();
        er.millis = System.currentTimeMillis();
        er.session = session.getSessionId();
        er.extentData = extra;
        if  (er.extentData != null && er.extentData.length() > 200)
        {
        	er.extentData = er.extentData.substring(0, 200);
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
        er.params = params;
        
        return er;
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

    public void trackTimeout(SessionRecord sr)
    {
    	handler.post(new SessionTimeoutTask(this, sr));
    }

    public void trackEvent(Context context, int type, int eventId, String eventName)
    {
    	handler.post(new SendEventTask(this, createRecord(type, eventId, eventName)));
    }

    public void trackEventWithParams(Context context, int type, int eventId, String eventName, Map<String, String> params, String extra)
    {
    	handler.post(new SendParamsTask(this, createEvent(type, eventId, eventName, params, extra)));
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
		i.setAction("com.nd.analytics.startup");
		i.putExtra("startup_result", succ);
		i.setPackage(Config.appContext.getPackageName());
		context.sendBroadcast(i);
	}

	final void trySendCached()
    {
        if (ReportStore.isSending() || !ReportStore.hasPending()) 
        	return;
       if (sendCachedRecords())
       {
    	   ReportStore.startSending();
       }
    }
	
	final boolean sendCachedRecords()
    {
        boolean result = false;

        if (DeviceInfo.isNetworkAvailable()) 
        {
        	if (!ReportStore.isStartupSent() || DeviceInfo.isWifiConnected()) 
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
        LoginRecord lr = new LoginRecord();
        lr.millis = System.currentTimeMillis();
        lr.uid = Config.uid;
        lr.netMode = DeviceInfo.getDeviceKey();
        AnalyticsStore.insertLogin(lr);
    }
}
