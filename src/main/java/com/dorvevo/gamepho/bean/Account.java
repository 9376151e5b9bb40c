package com.dorvevo.gamepho.bean;

public class Account {

	private String account;

	private String password;

	private String token;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String mToken) {
		this.token = mToken;
	}
}
