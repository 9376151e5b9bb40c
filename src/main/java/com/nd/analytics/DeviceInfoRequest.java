/*
 * Reports device identity and queued logins, and applies the server's reply to local reporting
 * settings. buildPayload gathers identifiers, app and OS versions, the stored revision, SIM data,
 * locale and pending login records into one JSON object sent with AES (action 5). It remembers the
 * login batch's lastId, so onResponse can delete those logins once the server reports success. The
 * reply's settings are then written into ReportStore. The MAC address is cached in a static field
 * and looked up once per process.
 */
package com.nd.analytics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoRequest extends ApiRequest {
	
	private static final int REQUEST_TYPE = 5;
	/**
	 * Null means not yet looked up; "" means looked up and unavailable, so WifiManager is not
	 * queried again.
	 */
	private static String macAddress = null;
	private Context appContext;
	/**
	 * Stays -1 when no logins were sent. It is set in buildPayload, so buildPacket must run before
	 * handleResponse for the deletion to happen.
	 */
	private long pendingBatchId = -1;
	
	public DeviceInfoRequest(Context context){
		super(context);
		this.action = REQUEST_TYPE;
		this.encryptType = PacketEncoder.ENCRYPT_AES;
		this.url = "http://usage.analytics.example/api2.ashx";
		this.appContext = context.getApplicationContext();
	}
	
	/**
	 * Floors epoch milliseconds to UTC midnight, not local midnight: 90000000 % 86400000 =
	 * 3600000, giving 86400000.
	 */
	private static long dayStart(long time)
	{
        long offset = time % 86400000L;
        return time - offset;
	}
	
	private void putSimInfo(JSONObject data) throws JSONException {
		
		// getSystemService can return null, in which case no SIM fields are added.
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			String sim = tm.getSimSerialNumber();
			String subscriber = tm.getSubscriberId();
			
			if (!TextUtils.isEmpty(sim))
				data.put("ICCID", sim);
			if (!TextUtils.isEmpty(subscriber))
				data.put("IMSI", subscriber);
		}
		
	}
	
	@Override
	protected void onResponse(String response)
	{
		super.onResponse(response);
		
		// Deletion happens before parsing, so an unparsable reply still clears the sent logins.
		if (pendingBatchId >= 0)
			AnalyticsStore.deleteLogin(pendingBatchId);
		
		if (!TextUtils.isEmpty(response))
		{
			try{
				JSONObject data = new JSONObject(response);
				// A missing or zero Revision leaves every server setting untouched.
				int revisionToUse = data.optInt("Revision", 0);
				if (revisionToUse > 0)
				{
					ReportStore.setRevision(revisionToUse);
					ReportStore.setSendNetwork(data.optInt("SendNetwork", 0) == 0 ? false : true);
					// Inverted mapping: SendPolicy 0 stores true. The interval (default 1440) is
					// stored only when SendPolicy is nonzero.
					boolean sendPolicy = data.optInt("SendPolicy", 0) == 0 ? true : false;
					ReportStore.setSendPolicy(sendPolicy);
					
				    if (!sendPolicy)
				    	ReportStore.setSendInterval(data.optInt("SendInterval", 1440));
					
					ReportStore.setCollectSwitch(data.optInt("CollectSwitch", 0));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	protected String buildPayload() {
		JSONObject data = new JSONObject();
		
		try {
			
			data.put("IMEI", DeviceInfo.getImei());
			data.put("AppVersion", DeviceInfo.getAppVersion());
			data.put("Revision", ReportStore.getRevision());

			putSimInfo(data);
			
			data.put("OsVersion", DeviceInfo.getOsVersion());
			data.put("RomVersion", DeviceInfo.getRomVersion());
			// A non-empty Config.model overrides the device's reported model.
			if (!TextUtils.isEmpty(Config.model))
				data.put("Model", Config.model);
			else
				data.put("Model", DeviceInfo.getModel());
			
			data.put("Jailbroken", ReportStore.isJailbroken() ? 1 : 0);
			
			String channel = Config.channel;
			if (!TextUtils.isEmpty(channel))
			{
				data.put("Channel", channel);
				Logger.log("91Analytics", "Channel:" + channel);
			}
			
			String uid = Config.uid;
			if (!TextUtils.isEmpty(uid))
				data.put("Uid", uid);

			// This lookup uses Config.appContext, not the appContext field.
			if (macAddress == null){
				WifiManager wifi = (WifiManager) Config.appContext.getSystemService(Context.WIFI_SERVICE);
				if (wifi == null){
					macAddress = "";
				} else {
					WifiInfo wifiInfo = wifi.getConnectionInfo();
					if (wifiInfo == null)
						macAddress = "";
					else
						macAddress = wifiInfo.getMacAddress();
				}
			}
			
			if (!TextUtils.isEmpty(macAddress))
				data.put("MAC", macAddress);
			
			
			data.put("Language", DeviceInfo.getLanguage());
			data.put("SendTime", System.currentTimeMillis());
			data.put("TimeZone", DeviceInfo.getTimeZone());
			
			BatchResult batchLogin = AnalyticsStore.getLogins();
			List<LoginRecord> loginRecords = (List<LoginRecord>) batchLogin.items;
			// pendingBatchId is recorded even if the once-a-day filter drops every record, so the
			// whole batch is deleted after success.
			if (loginRecords != null && loginRecords.size() > 0)
			{
				pendingBatchId = batchLogin.lastId;
				JSONArray logins = new JSONArray();
				JSONObject login;
				
				Map<Long, Boolean> loginDays = new HashMap<Long, Boolean>(loginRecords.size());
				long today = dayStart(System.currentTimeMillis());
				long loginDay;
				
				for (LoginRecord loginRecord : loginRecords)
				{
					// keep at most one login per earlier day, none for today
					if (Config.reportStartupOnlyOnceADay)
					{
						// The day key comes from the absolute value of millis, while "Time" sends
						// the raw value. Today's records are all dropped; of two records from the
						// same earlier day, only the first is kept.
						loginDay = DeviceInfoRequest.dayStart(Math.abs(loginRecord.millis));
						if (loginDay == today)
							continue;
						
						// The map is used as a set of days already emitted.
						if (loginDays.get(loginDay) != null) 
							continue;
						
						loginDays.put(loginDay, Boolean.TRUE);
					}
					
					login = new JSONObject();
					login.put("Time", loginRecord.millis);
					
					if (!TextUtils.isEmpty(loginRecord.uid))
						login.put("Uid", loginRecord.uid);
					
					login.put("NetMode", loginRecord.netMode);
					logins.put(login);
				}
					
				data.put("Logins", logins);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A JSONException leaves a partly filled object, which is still returned.
		return data.toString();
	}
}
