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
    private AppOptions options;
    private LocalAppSnapshot cacheOptions;
    private SwInfo storageOptions;

    public ImageLoadEvent createImageMark(ImageInfo imageLoad) {
        ImageLoadEvent result = new ImageLoadEvent(imageLoad);
        return result;
    }

    public AppOptions getOptions(boolean needUpdate) {
        if (this.options == null) {
            this.options = new AppOptions();
        }

        this.options.setNeedUpdate(needUpdate);
        return this.options;
    }

    public LocalAppSnapshot getCacheOptions() {
        if (this.cacheOptions == null) {
            this.cacheOptions = new LocalAppSnapshot();
        }

        return this.cacheOptions;
    }

    public SwInfo getStorageOptions() {
        if (this.storageOptions == null) {
            this.storageOptions = new SwInfo();
        }

        return this.storageOptions;
    }

    public ServerReport createInstallTask() {
        ServerReport result = new ServerReport();
        return result;
    }

    public ReportHeader createUninstallTask() {
        ReportHeader result = new ReportHeader();
        return result;
    }

    public ClientReport createReportTask() {
        ClientReport result = new ClientReport();
        return result;
    }
}
