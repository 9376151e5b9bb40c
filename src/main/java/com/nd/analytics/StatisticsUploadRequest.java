/*
 * Uploads queued sessions, events, accumulated event totals and exceptions as one gzip-plus-AES
 * JSON packet (action 6). buildPayload reads each batch from AnalyticsStore and records its
 * lastId. It returns null when all four batches are empty, which makes buildPacket return null.
 * After server success, onResponse deletes the included batches. isComplete reports whether any
 * batch reached its size threshold, which tells the caller whether more data remains to send.
 */
package com.nd.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUploadRequest extends ApiRequest {

	private static final int REQUEST_TYPE = 6;
	/**
	 * Only a threshold: lists are not cut to this size here; a batch larger than 900 marks the
	 * request truncated.
	 */
	private final int maxItems = 900;
	/**
	 * Never reset, so once set it stays true for this instance.
	 */
	private boolean truncated;
	
	/**
	 * Each id stays -1 when its batch was not included, which skips that batch's deletion.
	 */
	private long sessionBatchId = -1;
	private long exceptionBatchId = -1;
	private long eventBatchId = -1;
	private long eventTotalBatchId = -1;
	
	public StatisticsUploadRequest(Context context){
		super(context);
		
		truncated = false;
		this.action = REQUEST_TYPE;
		this.encryptType = PacketEncoder.ENCRYPT_GZIP_AES;
		this.url = "http://stats.analytics.example/api2.ashx";
		
	}

	@Override
	protected void onResponse(String response) {
		super.onResponse(response);
		
		// Deletes using ids recorded by buildPayload, so it must have run on this same instance
		// first.
		if (sessionBatchId >= 0)
			AnalyticsStore.deleteSession(sessionBatchId);
		
		if (eventBatchId >= 0)
			AnalyticsStore.deleteEvent(eventBatchId);
		
		if (eventTotalBatchId >= 0)
			AnalyticsStore.deleteAccumulatedEvent(eventTotalBatchId);

		if (exceptionBatchId >= 0)
			AnalyticsStore.deleteException(exceptionBatchId);
		
	}
	
	@Override
	protected String buildPayload() {

		boolean hasData = false;
		JSONObject data = new JSONObject();
		
		try {
			data.put("IMEI", DeviceInfo.getImei());
			data.put("AppVersion", DeviceInfo.getAppVersion());
			
			String channel = Config.channel;
			if (!TextUtils.isEmpty(channel))
				data.put("Channel", channel);
			
			data.put("SendTime", System.currentTimeMillis());
			data.put("TimeZone", DeviceInfo.getTimeZone());
			
			
			// Each of the four blocks follows the same steps: fetch a batch, record its lastId,
			// serialize its records and set hasData.
			if (true){
				
				BatchResult batchSession = AnalyticsStore.getSessions();
				List<SessionRecord> sessions = (List<SessionRecord>) batchSession.items;
				if (sessions != null && sessions.size() > 0){
					
					sessionBatchId = batchSession.lastId;
					JSONArray summary = new JSONArray();
					
					JSONObject session;
					for (SessionRecord sessionRecord: sessions){
						session = new JSONObject();
						
						if (!TextUtils.isEmpty(sessionRecord.uid))
							session.put("Uid", sessionRecord.uid);
						
						JSONArray times = new JSONArray();
						// Times is a two-element array of begin time, then end time.
						times.put(sessionRecord.beginTime);
						times.put(sessionRecord.endTime);
						
						session.put("Times", times);
						summary.put(session);
					}
					
					data.put("Sessions", summary);
						
					hasData = true;
					
					if (sessions.size() > maxItems)
						truncated = true;
				}

			}
	
			if (true){
				
				BatchResult batchEvent = AnalyticsStore.getEvents();
				List<EventRecord> events = (List<EventRecord>) batchEvent.items;
				if (events != null && events.size() > 0){
					
					eventBatchId = batchEvent.lastId;
					JSONArray summary = new JSONArray();
					
					JSONObject event;
					for (EventRecord eventRecord: events){
						event = new JSONObject();
						
						event.put("EventID", eventRecord.id);
						
						if (eventRecord.module > 0)
							event.put("ModuleID", eventRecord.module);
						
						if (!TextUtils.isEmpty(eventRecord.uid))
						{
							// Caps applied below: Uid 200 characters, Label 50, ExtentData 200.
							if (eventRecord.uid.length() > 200)
								event.put("Uid", eventRecord.uid.substring(0, 200));
							else
								event.put("Uid", eventRecord.uid);
						}
							
						event.put("Time", eventRecord.millis);
						// Sent modulo one day: 90000000 becomes 3600000.
						event.put("Session", eventRecord.session % 86400000L);
						
						if (!TextUtils.isEmpty(eventRecord.label))
						{
							if (eventRecord.label.length() > 50)
								event.put("Label", eventRecord.label.substring(0, 50));
							else
								event.put("Label", eventRecord.label);
						}

						// A paramsJson that is not valid JSON throws JSONException to the outer
						// catch, ending the payload build at that point.
						if (!TextUtils.isEmpty(eventRecord.paramsJson))
							event.put("Params", new JSONObject(eventRecord.paramsJson));

						if (!TextUtils.isEmpty(eventRecord.extentData))
						{
							if (eventRecord.extentData.length() > 200)
								event.put("ExtentData", eventRecord.extentData.substring(0, 200));
							else
								event.put("ExtentData", eventRecord.extentData);
						}
						
						summary.put(event);
					}
					
					data.put("Events", summary);
						
					hasData = true;
					
					if (events.size() > maxItems)
						truncated = true;
				}

			}
			
			if (true){
				
				BatchResult batchEventTotal = AnalyticsStore.getAccumulatedEvents();
				List<AccumulatedEventRecord> events = (List<AccumulatedEventRecord>) batchEventTotal.items;
				if (events != null && events.size() > 0){
					
					eventTotalBatchId = batchEventTotal.lastId;
					JSONArray summary = new JSONArray();
					
					JSONObject event;
					for (AccumulatedEventRecord eventRecord: events){
						event = new JSONObject();
						
						event.put("EventID", eventRecord.id);
						
						if (eventRecord.module > 0)
							event.put("ModuleID", eventRecord.module);
							
						event.put("Time", eventRecord.millis);
						
						if (!TextUtils.isEmpty(eventRecord.label))
						{
							if (eventRecord.label.length() > 50)
								event.put("Label", eventRecord.label.substring(0, 50));
							else
								event.put("Label", eventRecord.label);
						}
						
						event.put("Count", eventRecord.count);
						summary.put(event);
					}
					
					data.put("EventTotal", summary);
						
					hasData = true;
					
					if (events.size() > maxItems)
						truncated = true;
				}

			}
			
			if (true){
				
				BatchResult batchExceptions = AnalyticsStore.getExceptions();
				List<ExceptionRecord> exceptions = (List<ExceptionRecord>) batchExceptions.items;
				if (exceptions != null && exceptions.size() > 0){
					
					exceptionBatchId = batchExceptions.lastId;
					JSONArray summary = new JSONArray();
							
					JSONObject exception;
					for (ExceptionRecord exceptionRecord: exceptions){
						exception = new JSONObject();
						
						// Logs are capped at 2000 characters.
						if (exceptionRecord.log.length() > 2000)
							exception.put("Log", exceptionRecord.log.substring(0, 2000));
						else
							exception.put("Log", exceptionRecord.log);
						
						exception.put("Time", exceptionRecord.millis);
						summary.put(exception);
					}
					
					data.put("Exceptions", summary);
						
					hasData = true;
					
					// Exceptions use a threshold of 100, checked with >=, unlike the 900 limit of
					// the other lists.
					if (exceptions.size() >= 100)
						truncated = true;
				}

			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null signals that there is nothing to send.
		return hasData ? data.toString() : null;
	}

	/**
	 * True when no batch reached its threshold during buildPayload.
	 */
	public boolean isComplete(){
		return !truncated;
	}
}
