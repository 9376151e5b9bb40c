/*
 * Adds nothing to VersionedDownloadCache; its constructor passes the application and download
 * listener straight to the superclass.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.downloadcache.DownloadListener;
import com.dorvevo.marketmob.downloadcache.VersionedDownloadCache;

public class AppDownloadCache extends VersionedDownloadCache {

    /**
     * 构造方法
     */
    public AppDownloadCache(AMApplication ctx, DownloadListener downloadListener) {
        super(ctx, downloadListener);
    }
}
