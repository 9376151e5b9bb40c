package com.dorvevo.marketmob.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.List;

public interface RequestFactory {

    RequestConfig createBatchRequest(List dtoList);

    RequestConfig createLocalRequest(String url) throws ServiceException;

    RequestConfig createPagedRequest(List dtoList, int page);

    RequestConfig createRequest(String pageName, String params);

    RequestConfig createSimpleRequest(String params);
}
