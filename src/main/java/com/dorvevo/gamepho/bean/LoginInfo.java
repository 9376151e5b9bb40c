/*
 * Carries login credentials between the login flow and UserPrefs, which saves and reloads each of
 * these fields under its own key.
 */
package com.dorvevo.gamepho.bean;

public class LoginInfo {

	private String userName;
	private String password;
	private String fly;
	/**
	 * Starts at 0, the same default loadLoginInfo falls back to when no type was saved.
	 */
	private int type = 0;

	public String getUserName() {
		return userName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setFly(String fly) {
		this.fly = fly;
	}

	public String getFly() {
		return fly;
	}
}
