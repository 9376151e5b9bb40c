package com.dorvevo.marketmob.service.http;

import java.util.Map;

/**
 * 一次 HTTP 请求的参数。contentType 为完整的接口地址（为空时用默认接口），url 为查询串，
 * retryCount 为连接超时（毫秒），useCache 表示是否在网络错误时重试。
 */
public class RequestConfig {
	private String contentType;
	private String url;
	private byte[] body;
	private boolean useGzip = true;
	private int retryCount;
	private int timeout;
	private boolean useCache = true;
	private Map<String, String> headers;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
