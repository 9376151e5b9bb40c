/*
 * Persists one event record after turning its string parameter map into a JSON string stored on
 * paramsJson, then asks the tracker to try sending cached data. As a Runnable, storage and sending
 * happen on whatever thread executes it.
 */
package com.nd.analytics;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class SendParamsTask implements Runnable 
{
    private EventRecord record;
    
    final Tracker tracker;
    	
    public SendParamsTask(Tracker tracker, EventRecord record)
    {
        this.tracker = tracker;
    	this.record = record;
    	
	}

	@Override
	public void run()
	{
		if (record.params != null && record.params.size() > 0)
    	{
            Set<Map.Entry<String, String>> set = record.params.entrySet();

            JSONObject json = new JSONObject();
            Iterator<Map.Entry<String, String>> iter = set.iterator();
        	while (iter.hasNext())
            {
	        	try {
	        		Map.Entry<String, String> e = iter.next();
		            String  key = e.getKey();             
		            String value = e.getValue();
		            // Keys and values are cut to their first 20 characters, so a 25-character key
		            // keeps characters 0 to 19; two keys that match after cutting collide, and the
		            // later put replaces the earlier one.
		            if (key != null && key.length() > 20)
		            {
		            	key = key.substring(0, 20);
		            }
		            if (value != null && value.length() > 20)
		            {
		            	value = value.substring(0, 20);
		            }
		            
		            // Entries whose key or value is null or empty are skipped.
		            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
		            {
		            	json.put(key, value);
		            }
				} catch (JSONException je) {
					je.printStackTrace();
				}
            }
            record.paramsJson = json.toString();
    	}
		// The record is stored even with no params, leaving paramsJson unchanged.
		AnalyticsStore.insertEvent(record);
        tracker.trySendCached();
	}
}
