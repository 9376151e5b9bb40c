package com.nd.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 统计接口入口。除 initialize 和 getVersion 外，所有方法都须在 initialize 之后调用。
 */
public final class NdAnalytics {
	public static final String START_UP_ACTION = "com.nd.analytics.startup";
	public static final String START_UP_EXTRA = "startup_result";

	/**
	 * <p>最大session延长长度，为24小时。</p>
	 * 
	 * @see #MIN_CONTINUOUS_SESSION_MILLIS
	 * @see #setContinuousSessionMillis(long)
	 * @see #DEFAULT_CONTINUOUS_SESSION_MILLIS
	 */
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 24*60*60*1000;

	/**
	 * <p>默认session延长时间长度，为30秒。</p>
	 * 
	 * @see #MIN_CONTINUOUS_SESSION_MILLIS
	 * @see #MAX_CONTINUOUS_SESSION_MILLIS
	 * @see #setContinuousSessionMillis(long)
	 */	
	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30*1000;

	/**
	 * <p> 最小session延长长度，为5秒。</p>
	 * 
	 * @see #MAX_CONTINUOUS_SESSION_MILLIS
	 * @see #setContinuousSessionMillis(long)
	 * @see #DEFAULT_CONTINUOUS_SESSION_MILLIS
	 */
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5*1000;

	private static final String VERSION = "V2.1";
	
	private static Tracker tracker = null;
	
	private NdAnalytics() {
	}
	
	/**
	 * Both failures throw NullPointerException. The tracker check runs first, so a call made
	 * before initialize with a null context reports the missing initialize.
	 */
	private static void checkInitialized(Context context) {
		if(tracker == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
	}
	
	/**
	 * <p>获取当前来源</p>
	 */
	public static String getChannel(Context context) {
		// Unlike the other calls, this one does not check the context and does not use it.
		if (tracker == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}	
		return tracker.getChannel();
	}

	/**
	 * <p>获得版本号</p>
	 * @return 当前版本信息
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * <p>初始化统计配置。</p>
	 * <p>
	 * 注意：在使用任何其他方法前务必优先调用。
	 * </p>
	 * @param context 软件的context
	 * @param settings 应用的统计配置
	 */
	public static void initialize(
			Context context,
			NdAnalyticsSettings settings) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		// Set before the settings check, so a null settings still replaces the stored application
		// context.
		Config.appContext = context.getApplicationContext();
		
		if(settings == null) {
			throw new NullPointerException("91Analytics : settings hasn't been initialized.");
		}
		// Tracker, appId and appKey are set only on the first call; later settings are ignored,
		// but tracker.init runs on every call.
		if(tracker == null) {
			tracker = new Tracker();
			Config.appId = settings.getAppId();
			Config.appKey = settings.getAppKey();
		}
		
		tracker.init();	
	}
	/**
	 * <p>统计可累积的事件。</p>
	 * @param context 软件的context
	 * @param eventId 用于标识此事件
	 */
	public static void onAccumulatedEvent(Context context, final int eventId) {
		checkInitialized(context);
		// Module id 0 marks a top-level event; the onSubModule variants pass the caller's
		// moduleId.
		tracker.trackAccumulatedEvent(context, 0, eventId, null);
	}

	/**
	 * <p>统计可累积的事件。</p>
	 * @param context 软件的context
	 * @param eventId 用于标识此事件
	 * @param desc 用户自定义事件的描述
	 */
	public static void onAccumulatedEvent(Context context,
			final int eventId, final String desc) {
		checkInitialized(context);
		tracker.trackAccumulatedEvent(context, 0, eventId, desc);
	}
	
	/**
	 * <p>统计软件某事件的发生次数</p>
	 * @param context 软件的context
	 * @param eventId 用于标识此事件
	 */
	public static void onEvent(Context context, final int eventId) {
		checkInitialized(context);
		// A missing desc, params and extra are passed as null.
		tracker.trackEventWithParams(context, 0, eventId, null, null, null);
	}

	/**
	 * <p>统计软件某事件的发生次数</p>
	 * @param context 软件的context
	 * @param eventId 用于标识此事件
	 * @param desc 用户自定义事件的描述
	 */
	public static void onEvent(Context context,
			final int eventId, final String desc) {
		checkInitialized(context);
		tracker.trackEventWithParams(context, 0, eventId, desc, null, null);
	}

	/**
	 * <p>统计软件某事件的发生次数</p>
	 * @param context 软件的context
	 * @param eventId 用于标识此事件
	 * @param desc 用户自定义事件的描述
	 */
	public static void onEvent(Context context,
			final int eventId, final String desc,
			final Map params, final String extra) {
		checkInitialized(context);
		tracker.trackEventWithParams(context, 0, eventId, desc, params, extra);
	}

	/**
	 * <p>开始一次会话</p>
	 * @param context 软件的context
	 */
	public static void onStartSession(Context context) {
		checkInitialized(context);
		// Session start and stop map to the tracker's onResume and onPause.
		tracker.onResume(context);
	}
	
	/**
	 * <p>结束一次会话</p>
	 * @param context 软件的context
	 */
	public static void onStopSession(Context context) {
		checkInitialized(context);
		tracker.onPause(context);
	}
	
	/**
	 * <p>统计子模块中可累积的事件。</p>
	 * @param context 软件的context
	 * @param moduleId 用于标识此事件所属的父事件
	 * @param eventId 用于标识此事件
	 */
	public static void onSubModuleAccumulatedEvent(
			Context context, final int moduleId, final int eventId) {
		checkInitialized(context);
		tracker.trackAccumulatedEvent(context, moduleId, eventId, null);
	}

	/**
	 * <p>统计子模块中可累积的事件。</p>
	 * @param context 软件的context
	 * @param moduleId 用于标识此事件所属的父事件
	 * @param eventId 用于标识此事件
	 * @param desc 用户自定义事件的描述
	 */
	public static void onSubModuleAccumulatedEvent(
			Context context, final int moduleId,
			final int eventId, final String desc) {
		checkInitialized(context);
		tracker.trackAccumulatedEvent(context, moduleId, eventId, desc);
	}
	
	/**
	 * <p>统计软件某事件的发生次数</p>
	 * @param context 软件的context
	 * @param moduleId 用于标识此事件所属的父事件
	 * @param eventId 用于标识此事件
	 */
	public static void onSubModuleEvent(Context context, final int moduleId, final int eventId) {
		checkInitialized(context);
		tracker.trackEventWithParams(context, moduleId, eventId, null, null, null);
	}

	/**
	 * <p>统计软件某事件的发生次数</p>
	 * @param context 软件的context
	 * @param moduleId 用于标识此事件所属的父事件
	 * @param eventId 用于标识此事件
	 * @param desc 用户自定义事件的描述
	 */
	public static void onSubModuleEvent(Context context,
			final int moduleId, final int eventId,
			final String desc, final Map params, final String extra) {
		checkInitialized(context);
		tracker.trackEventWithParams(context, moduleId, eventId, desc, params, extra);
	}
	
	/**
	 * <p>设置session延长时间，超出范围时取最近的边界值。</p>
	 * @param millis 延长时间（ms）
	 * @see #MIN_CONTINUOUS_SESSION_MILLIS
	 * @see #MAX_CONTINUOUS_SESSION_MILLIS
	 * @see #DEFAULT_CONTINUOUS_SESSION_MILLIS
	 */
	public static void setContinuousSessionMillis(long millis) {
		// Clamps to the bounds: 2000 becomes 5000, and 100,000,000 becomes 86,400,000. The bounds
		// are int products widened to long, so a bound above about 24.8 days would overflow.
		if (millis < MIN_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too short.");
			millis = MIN_CONTINUOUS_SESSION_MILLIS;
		} else if (millis > MAX_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too long.");
			millis = MAX_CONTINUOUS_SESSION_MILLIS;
		}
		// Needs no initialize call. Like setModel, setUid and setReportStartupOnlyOnceADay, this
		// only writes Config.
		Config.SESSION_TIMEOUT = millis;
	}
	
	/**
	 * <p>
	 * 设置是否每天只上报一次启动。
	 * </p>
	 * 
	 * @param reportOnce 是否每天只上报一次
	 */
	public static void setReportStartupOnlyOnceADay(boolean reportOnce) {
		Config.reportStartupOnlyOnceADay = reportOnce;
	}
	
	/**
	 * 上报应用启动。
	 * @param context 软件的context
	 */
	public static void startup(Context context) {
		checkInitialized(context);
		// Needs initialize, like the event calls. The once-a-day option is only a Config flag set
		// separately.
		tracker.checkSession(context);
	}
	
	/**
	 * <p>设置统计使用的机型。</p>
	 * @param model 机型信息
	 */
	public static void setModel(final String model) {
		// Stored as given, null included.
		Config.model = model;
	}

	/**
	 * <p>设置统计使用的用户ID</p>
	 * @param uid 用户id
	 */
	public static void setUid(final String uid) {
		Config.uid = uid;
	}
}
