/*
 * Adapts image loading to RequestBase by starting the load through the reporter.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.download.request.ImageLoadParams;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.tracker.Tracker;

public class ImageRequest extends RequestBase {
    public ImageRequest(StatisticsReporter reporter, ImageLoadParams params) {
        super(reporter, params);
    }

    @Override
    protected Tracker createTask(LoadEvent event, MarketEnvironment listener) {
        ImageLoadEvent imageEvent = (ImageLoadEvent) event;
        // The reporter either rejoins a running task for this event or starts a new one; a null
        // task, which it returns when starting fails, gives a null tracker.
        DownloadTask task = this.reporter.getImageResource(listener, imageEvent, null);
        return task != null ? task.getListener() : null;
    }
}
