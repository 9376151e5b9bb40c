/*
 * Builds a RequestConfig whose query string asks the service for one page of facades, filtered by
 * facade name and version.
 */
package com.dorvevo.marketfac.service.impl;

import com.dorvevo.marketfac.service.FacadeRequestBuilder;
import com.dorvevo.marketmob.service.http.RequestConfig;

public class FacadeRequestBuilderImpl implements FacadeRequestBuilder {

	private final int apiId = 2005; 
	
	@Override
	public RequestConfig buildRequest(String fpName, String fpVersion, int pageIndex, int pageSize) {
		RequestConfig requestConfig = new RequestConfig();
		StringBuilder url = new StringBuilder();
		// For example, fpName "a", fpVersion "1.0", page 2 and size 20 give
		// "qt=2005&fpname=a&fversion=1.0&pi=2&ps=20".
		url.append("qt=").append(apiId)
		.append("&fpname=").append(fpName)
		.append("&fversion=").append(fpVersion)
		.append("&pi=").append(pageIndex)
		.append("&ps=").append(pageSize);
		requestConfig.setQuery(url.toString());
		return requestConfig;
	}

}
