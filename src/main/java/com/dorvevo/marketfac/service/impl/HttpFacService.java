/*
 * Fetches one page of the facade list. The injected builder makes the request and the base service
 * sends it. A new FacadeListParser then turns the bytes into a PagedResult of items plus paging
 * info.
 */
package com.dorvevo.marketfac.service.impl;

import com.dorvevo.marketfac.service.FacadeRequestBuilder;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.service.HttpApiService;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.RequestConfig;

public class HttpFacService extends HttpApiService{
	
	private FacadeRequestBuilder builder;
	
	public HttpFacService(AMApplication application,FacadeRequestBuilder builder) {
		super(application, "HttpFacService");
		this.builder = builder;
	}
	
	public PagedResult requestFacadeList(String fpName, String fpVersion, int pageIndex, int pageSize) throws ServiceException {
		RequestConfig request = builder.buildRequest(fpName, fpVersion, pageIndex, pageSize);
		byte[] content = sendRequest(request);
		// A fresh parser is needed each call because it keeps the parsed list as its own state.
		FacadeListParser parser = new FacadeListParser();
		parser.parseBytes(content);
		return new PagedResult(parser.initFactory(), parser.getPageInfo());
	}
	
	@Override
	protected String getApiUrl() {
        // Endpoint that the base service sends requests to.
        return "http://market.example/service/api2.php";
    }
}
