/*
 * Starts background service calls for logs, download-failure records, installed-software checks
 * and images, and offers two synchronous list lookups. Each start method follows one pattern: if a
 * task for the event is already running it only rebinds the listener. Otherwise it creates the
 * matching tracker, builds a task for the named service method and executes it with the service as
 * target. Exceptions while starting are printed and turn into a null return. Image loading goes
 * through one reused ImageRequest.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.download.request.ImageLoadParams;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.tracker.DownloadFailReporter;
import com.dorvevo.marketmob.tracker.ImageTracker;
import com.dorvevo.marketmob.tracker.LogTracker;
import com.dorvevo.marketmob.tracker.Tracker;
import com.dorvevo.marketmob.tracker.RecordDownloadFailTracker;
import com.dorvevo.marketmob.tracker.RecordDownloadTracker;
import com.dorvevo.marketmob.tracker.SortedListTracker;

import java.util.List;

public class StatisticsReporter extends ReflectiveDispatcher {
    /**
     * Created on the first loadImage call and reused afterwards.
     */
    protected ImageRequest imageTask;

    public StatisticsReporter(AMApplication application, BaseService service) {
        super(application, service);
    }

    public DownloadTask checkInstalledSoftware(MarketEnvironment listener, LoadEvent event, int submitSource) {
        DownloadTask result;
        try {
            // A second call for a running event starts nothing; submitSource is then ignored and
            // only the listener changes.
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new RecordDownloadTracker(application, listener);
                result = createTask(tracker, event, "checkInstalledSoftwareInfo", null);
                // The int is boxed into the varargs array and passed to checkInstalledSoftwareInfo
                // through Method.invoke.
                result.execute(service, submitSource);
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * The TrackingInfo becomes the single argument of recordDownloadFailInfo.
     */
    public DownloadTask recordDownloadFail(MarketEnvironment listener, LoadEvent event, TrackingInfo info) {
        DownloadTask result;
        try {
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new RecordDownloadFailTracker(application, listener);
                result = createTask(tracker, event, "recordDownloadFailInfo", null);
                result.execute(service, info);
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    public DownloadTask startSoftwareInfoList(MarketEnvironment listener, LoadEvent event, String cacheKey, boolean containSystem, boolean containLabel) {
        DownloadTask result;
        try {
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new SortedListTracker(application, listener);
                result = createTask(tracker, event, "initSoftwareInfoList", null);
                // The two trailing false values fill the same positions that loadSoftwareInfoList
                // fills from needSignature and needMd5.
                result.execute(service, cacheKey, containSystem, containLabel, false, false);
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    public List getLocalCopyNotNeedUpdateList() throws ServiceException {
        List result;
        try {
            // Runs on the calling thread; any exception, including one thrown by the service
            // method, is wrapped in a ServiceException with code 1.
            result = (List) invokeMethod("getLocalCopyNotNeedUpdateSoftwareSummaryList");
        } catch (Exception error) {
            throw new ServiceException(1, error);
        }

        return result;
    }

    public List loadSoftwareInfoList(String cacheKey, boolean containSystem, boolean containLabel, boolean needSignature, boolean needMd5) throws ServiceException {
        try {
            return (List) invokeMethod("initSoftwareInfoList", cacheKey, containSystem, containLabel, needSignature, needMd5);
        } catch (Exception error) {
            throw new ServiceException(1, error);
        }
    }

    /**
     * Takes no event-specific arguments: reportLog is invoked with an empty argument list.
     */
    public DownloadTask sendLog(MarketEnvironment listener, LoadEvent event) {
        DownloadTask result;
        try {
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new LogTracker(application, listener);
                result = createTask(tracker, event, "reportLog", null);
                result.execute(service);
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    public DownloadTask sendDownloadFailReport(MarketEnvironment listener, LoadEvent event) {
        DownloadTask result;
        try {
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new DownloadFailReporter(application, listener);
                result = createTask(tracker, event, "reportDownloadFailInfo", null);
                result.execute(service);
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    public DownloadTask getImageResource(MarketEnvironment listener, ImageLoadEvent event, Object argument) {
        DownloadTask result;
        try {
            if (DownloadTask.isRunning(event)) {
                result = bindListener(listener, event);
            } else {
                Tracker tracker = new ImageTracker(application, listener);
                // Only this start method forwards a caller argument to the task, which hands it
                // back through TaskResult; the service call itself receives the event's image
                // info.
                result = createTask(tracker, event, "getImageResource", argument);
                result.execute(service, event.getImageInfo());
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        }

        return result;
    }

    public RequestBase loadImage(MarketEnvironment listener, ImageLoadParams params, Object argument) {
        // If the shared request already has params they are replaced, otherwise initParams sets
        // them up; either way the newest listener is attached before start.
        if (imageTask != null) {
            if (imageTask.getParams() != null) {
                imageTask.setParams(params);
            } else {
                imageTask.initParams(params);
            }
        } else {
            imageTask = new ImageRequest(this, params);
        }

        imageTask.setListener(listener);
        imageTask.start();
        // The same ImageRequest is returned on every call, so earlier callers share it.
        return imageTask;
    }
}
