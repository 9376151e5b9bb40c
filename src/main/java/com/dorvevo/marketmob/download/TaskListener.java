/*
 * Callback contract for download progress, receipt of download info, the outgoing info request and
 * completion; two of these callbacks may throw to their caller.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.service.http.RequestConfig;

public interface TaskListener {
    void onProgress(AbstractAppInfo info, int progress);

    void onDownloadInfo(AbstractAppInfo info, DownloadInfo downloadInfo) throws Exception;

    void onInfoRequest(RequestConfig config);

    void onComplete(AbstractAppInfo info, DownloadInfo downloadInfo) throws Exception;
}
