package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.download.request.LoadEvent;
import com.dorvevo.marketmob.service.ServiceException;

public interface MarketEnvironment {
    void onTaskFinished(LoadEvent event, ServiceException exception, Object result);
}
