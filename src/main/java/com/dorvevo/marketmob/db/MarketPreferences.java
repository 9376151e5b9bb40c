/*
 * Wraps three private SharedPreferences files, all opened once in the constructor: market config,
 * sequence config and search history. Each setter writes through commit, which saves synchronously
 * and blocks the caller until the write finishes. Each getter supplies its own default when the
 * key is missing.
 */
package com.dorvevo.marketmob.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MarketPreferences {
	private SharedPreferences marketConfigPrefs;
	private SharedPreferences sequenceConfigPrefs;
	private SharedPreferences searchHistoryPrefs;
	
	public MarketPreferences(Context context) {
		marketConfigPrefs = context.getSharedPreferences("market_config_pref", Context.MODE_PRIVATE);
		sequenceConfigPrefs = context.getSharedPreferences("sequence_config_pref", Context.MODE_PRIVATE);
		searchHistoryPrefs = context.getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
	}

	public void setSearchHistory(String name, String history) {
		searchHistoryPrefs.edit().putString(name, history).commit();
	}
	
	public String getSearchHistory(String name){
		// Returns null when no history has been stored under that name.
		return searchHistoryPrefs.getString(name, null);
	}

	/**
	 * Returns the same market_config_pref instance, so keys written through it share one namespace
	 * with the keys used below.
	 */
	public SharedPreferences getConfigPreferences() {
		return marketConfigPrefs;
	}

	public void setLoadingBgOrder(long bgOrder){
		marketConfigPrefs.edit().putLong("loading_bg_order", bgOrder).commit();
	}
	
	public long getLoadingBgOrder(){
		// Returns -49 when the order has never been set.
		return marketConfigPrefs.getLong("loading_bg_order", -49L);
	}
	
	public void setIntValue(String key, int value){
		marketConfigPrefs.edit().putInt(key, value).commit();
	}
	
	public void setLongValue(String key, long value){
		marketConfigPrefs.edit().putLong(key, value).commit();
	}
	
	public long getLongValue(String key){
		// A missing key reads as the current time, so repeated reads of an unset key return
		// different values.
		return marketConfigPrefs.getLong(key, System.currentTimeMillis());
	}
	
	public int getIntValue(String key){
		// A missing key reads as 0, the same as a stored 0.
		return marketConfigPrefs.getInt(key, 0);
	}

	public void setRedmindedMarketVersion(int marketVersion) {
		SharedPreferences.Editor editor = marketConfigPrefs.edit();
		editor.putInt("redminded_market_version", marketVersion);
		editor.commit();
	}

	public int getRedmindedMarketVersion(){
		return marketConfigPrefs.getInt("redminded_market_version", 0);
	}
	
	public void setExemptionAllow(boolean isAllow){
		SharedPreferences.Editor editor = marketConfigPrefs.edit();
		editor.putBoolean("exemption_allow", isAllow);
		editor.commit();
	}
	
	public boolean isExemptionAllow(){
		return marketConfigPrefs.getBoolean("exemption_allow", false);
	}
	
	public void setCurrentAdaptVersion(String currentAdaptVersion){
		SharedPreferences.Editor editor = marketConfigPrefs.edit();
		// The getter and setter must use this exact key string to find each other.
		editor.putString("current_marekt_adapt_ver", currentAdaptVersion);
		editor.commit();
	}
	
	public String getCurrentAdaptVersion(){
		return marketConfigPrefs.getString("current_marekt_adapt_ver", null);
	}
	
	public String getCusFacadeName(){
		return marketConfigPrefs.getString("cus_facade_name", null);
	}

	public void setCusFacadeName(String name) {
		marketConfigPrefs.edit().putString("cus_facade_name", name).commit();
	}
}
