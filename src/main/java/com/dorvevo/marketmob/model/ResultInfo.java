package com.dorvevo.marketmob.model;

import java.io.Serializable;

/**
 * 增量更新（补丁）信息：code 为补丁大小，message 为补丁 md5，detail 为旧版 apk 的 md5。
 */
public class ResultInfo implements Serializable {
	private int code;
	private String message;
	private String detail;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
