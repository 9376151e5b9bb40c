/*
 * Plain mutable holder of a state string, two inline totals and the last connect and disconnect
 * times, all set and read through getters and setters that do no validation.
 */
package com.dorvevo.marketmob.push;

public class PushState {
	/**
	 * Null until setState is called, while every long field starts at zero.
	 */
	private String state;
	private long totalInline;
	private long maxInline;
	private long lastConnectTime;
	private long lastDisconnectTime;
	public String getState() {
		return state;
	}
	public void setTotalInline(long totalInline) {
		this.totalInline = totalInline;
	}
	public void setState(String state) {
		this.state = state;
	}
	public long getTotalInline() {
		return totalInline;
	}
	public void setMaxInline(long maxInline) {
		this.maxInline = maxInline;
	}
	public long getMaxInline() {
		return maxInline;
	}
	public void setLastConnectTime(long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}
	public long getLastConnectTime() {
		return lastConnectTime;
	}
	public void setLastDisconnectTime(long lastDisconnectTime) {
		this.lastDisconnectTime = lastDisconnectTime;
	}
	public long getLastDisconnectTime() {
		return lastDisconnectTime;
	}
}
