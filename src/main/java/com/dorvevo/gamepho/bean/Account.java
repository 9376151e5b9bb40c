/*
 * Holds the session, push and token values carried by a login result; LoginHandler reads the
 * session and push ids from it and stores them.
 */
package com.dorvevo.gamepho.bean;

public class Account {

	private String sessionId;

	private String pushId;

	private String token;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
