/*
 * Adds no behaviour to DownloadCache: the constructor hands the application and download listener
 * straight to the base class.
 */
package com.dorvevo.marketfac.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.downloadcache.DownloadCache;
import com.dorvevo.marketmob.downloadcache.DownloadListener;

public class FacadeDownloadCache extends DownloadCache{

	public FacadeDownloadCache(AMApplication application, DownloadListener downloadListener) {
		super(application, downloadListener);
	}

}
