/*
 * Declares a callback that reports a finished task's event, its service exception and its result.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.service.ServiceException;

public interface MarketEnvironment {
    void onTaskFinished(LoadEvent event, ServiceException exception, Object result);
}
