package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 一条评论：appId 为应用编号，nick 为昵称，time 为时间，content 为内容，
 * state 为顶的次数，count 为踩的次数，appVersionName 为应用版本名，model 为机型，sdkName 为系统版本。
 */
public class AppComment implements Cloneable, Serializable {
	private long id;
	private long appId;
	private String nick;
	private String time;
	private float rating;
	private String content;
	private int state;
	private int count;
	private String appVersionName;
	private String model;
	private String sdkName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
