/*
 * Builds the request for one page of the facade list.
 */
package com.dorvevo.marketfac.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

public interface FacadeRequestBuilder {

	RequestConfig buildRequest(String fpName,String fpVersion,int pageIndex,int pageSize);
}
