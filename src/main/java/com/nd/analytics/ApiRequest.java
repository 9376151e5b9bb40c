/*
 * Builds the shared request flow: a subclass supplies a text payload, which is wrapped into an
 * encoded binary packet, and the binary reply is parsed back into a result code and text. Subclass
 * constructors set action, encryptType and url. buildPacket calls buildPayload and then
 * encodePacket, which configures the one encoder held per instance. handleResponse creates a fresh
 * decoder for each reply and calls onResponse only when the decoded result code is 0. toUrl turns
 * params into a query string.
 */
package com.nd.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ApiRequest {

	protected String url;
	/**
	 * Raw map: toUrl casts its entries to String pairs, and addParam is the only writer shown.
	 */
	protected Map params = new HashMap(5);
	protected int action;
	protected int encryptType;
	
	private PacketEncoder encoder;
	/**
	 * Set only by decodeResponse, so getResponseCode needs a prior decode or it reads a null
	 * decoder.
	 */
	private ResponseDecoder decoder;
	
    protected void addParam(String key, String value)
    {
   	 	params.put(key, value);
    }
    
	public ApiRequest(Context context){
		encoder = new PacketEncoder(context, Config.appId, Config.appKey);
	}
	
	private boolean decodeResponse(byte[] rawData){
		decoder = new ResponseDecoder(rawData);
		return decoder.decode();
	}
	
	protected int getResponseCode(){
		return decoder.getResultCode();
	}
	
	private String getResponseText(){
		return decoder.getContent();
	}
	
	/**
	 * Returns true only for a non-null reply that decodes and carries code 0; a null reply returns
	 * false without logging.
	 */
	public boolean handleResponse(byte[] result){
		
		boolean success = false;
		
		if (result != null){
			if (decodeResponse(result)){
				
				int code = getResponseCode();
				// Subclasses delete their uploaded batches in onResponse, so it runs only on this
				// success path.
				if (code == 0){
					
					Logger.log("91Analytics", 
								String.format("Action %d, Protocol action error %d", action, code));
					
					String text = getResponseText();
					if (!TextUtils.isEmpty(text))
						Logger.log("91Analytics", String.format("Action %d, Receive %s", action, text)); 
					
					this.onResponse(text);
					success = true;
				}
				else{
					Log.d("91Analytics", 
							String.format("Action %d, Protocol action error %d", action, code));
				}
				
			}else{
				Log.d("91Analytics", String.format("Action %d, Protocol decode error", action));
			}
		}
		
		return success;
	}
	
	protected void onResponse(String response){}
	
	public int getAction(){
		return this.action;
	}
	
	protected abstract String buildPayload();
	
	/**
	 * Yields null when buildPayload returns null, because encodePacket skips encoding.
	 */
	public byte[] buildPacket(){
		
		String content = this.buildPayload();		
		return encodePacket(content);
	}
    
	protected byte[] encodePacket(String content){
		byte[] result = null;
		
		if (content != null){
			// The action number doubles as the header's key index.
			encoder.setKeyIndex(action);
			encoder.setEncryptType(encryptType);
			encoder.setPayload(content);
			
			result = encoder.build();
		}
	        
		return result;
	}
	
    /**
     * Example: url "u" with params {a: "x y"} gives "u?a=x+y"; keys are appended unencoded, and
     * their order follows HashMap iteration.
     */
    public String toUrl()
    {
    	StringBuilder urlToUse = new StringBuilder(url);
    	if (params != null && params.size() > 0)
    	{
    		urlToUse.append("?");
    			
    		Set<Map.Entry<String, String>> paramsNameValue = params.entrySet();
    		int idx = 0;
    		for (Map.Entry<String, String> ns: paramsNameValue)
    		{	
                try {
                	// idx counts entries, so "&" goes before every entry except the first.
                	if (idx++ >= 1)
                        urlToUse.append("&");
                    urlToUse.append(ns.getKey());
                    urlToUse.append("=");
                    urlToUse.append(URLEncoder.encode(ns.getValue(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
        
        return urlToUse.toString();
    }
    
}
