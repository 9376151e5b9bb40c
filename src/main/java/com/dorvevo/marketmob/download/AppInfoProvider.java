/*
 * Hands out report and event objects for the download code. Three getters lazily create one shared
 * instance each and return it on every later call, while the create methods build a fresh object
 * on each call.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.task.mark.AppOptions;
import com.dorvevo.marketmob.task.mark.ClientReport;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.ReportHeader;
import com.dorvevo.marketmob.task.mark.ServerReport;
import com.dorvevo.marketmob.task.mark.LocalAppSnapshot;
import com.dorvevo.marketmob.task.mark.SwInfo;

public class AppInfoProvider extends AbstractHandler {
    private AppOptions appOptions;
    private LocalAppSnapshot localAppSnapshot;
    private SwInfo swInfo;

    /**
     * Wraps the given image info in a new event on every call; nothing is cached.
     */
    public ImageLoadEvent createImageMark(ImageInfo imageLoad) {
        return new ImageLoadEvent(imageLoad);
    }

    /**
     * Returns the same AppOptions on every call and overwrites its update flag each time, so
     * earlier holders of the object also see the latest value passed here.
     */
    public AppOptions getAppOptions(boolean needUpdate) {
        if (this.appOptions == null) {
            this.appOptions = new AppOptions();
        }

        this.appOptions.setNeedUpdate(needUpdate);
        return this.appOptions;
    }

    public LocalAppSnapshot getLocalAppSnapshot() {
        if (this.localAppSnapshot == null) {
            this.localAppSnapshot = new LocalAppSnapshot();
        }

        return this.localAppSnapshot;
    }

    public SwInfo getSwInfo() {
        if (this.swInfo == null) {
            this.swInfo = new SwInfo();
        }

        return this.swInfo;
    }

    public ServerReport createServerReport() {
        return new ServerReport();
    }

    public ReportHeader createReportHeader() {
        return new ReportHeader();
    }

    public ClientReport createClientReport() {
        return new ClientReport();
    }
}
