/*
 * Static settings shared across the analytics classes: upload endpoint URLs, the application
 * context used for proxy detection, device and app identifiers, and the session timeout.
 */
package com.nd.analytics;

import android.content.Context;

public class Config
{

	public final static String APP_URL = "http://appuse.stats.example/api2.ashx";
    public final static String FUNC_URL = "http://funcstatic.stats.example/api2.ashx";


    public static String appVersion = null;
    public static Context appContext = null;
    public static String deviceId = "";
    public static String channel;
    public static String sessionId;
    public static int platformId;
    public static int appId;
    public static String appKey;
    public static String model;
    public static String uid;
    /**
     * When true, SessionCheckTask skips the device-info upload for the rest of any day that
     * already had a successful one.
     */
    public static boolean reportStartupOnlyOnceADay = false;
    
    public static long SESSION_TIMEOUT = NdAnalytics.DEFAULT_CONTINUOUS_SESSION_MILLIS;
    
    public static boolean isStarted = false;
}
