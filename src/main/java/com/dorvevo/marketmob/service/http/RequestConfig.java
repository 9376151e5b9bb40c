package com.dorvevo.marketmob.service.http;

import java.util.Map;

/**
 * 一次 HTTP 请求的参数。serviceUrl 为完整的接口地址（为空时用默认接口），query 为查询串，
 * connectTimeout 为连接超时（毫秒），retryOnError 表示是否在网络错误时重试。
 */
public class RequestConfig {
	private String serviceUrl;
	private String query;
	private byte[] body;
	private boolean useGzip = true;
	private int connectTimeout;
	private int timeout;
	private boolean retryOnError = true;
	private Map<String, String> headers;

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public boolean isUseGzip() {
		return useGzip;
	}

	public void setUseGzip(boolean useGzip) {
		this.useGzip = useGzip;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isRetryOnError() {
		return retryOnError;
	}

	public void setRetryOnError(boolean retryOnError) {
		this.retryOnError = retryOnError;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
