/*
 * Declares builders that each return a RequestConfig for one kind of call. Only createImageRequest
 * may throw ServiceException.
 */
package com.dorvevo.marketmob.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.List;

public interface RequestFactory {

    RequestConfig createDownloadFailReport(List items);

    RequestConfig createImageRequest(String url) throws ServiceException;

    RequestConfig createInstalledSoftwareReport(List items, int type);

    RequestConfig createRequest(String pageName, String params);

    RequestConfig createDomainListRequest(String domain);
}
