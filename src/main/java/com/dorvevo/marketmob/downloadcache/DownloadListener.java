/*
 * Single-method callback through which implementers are handed an AbstractAppInfo item that has
 * changed.
 */
package com.dorvevo.marketmob.downloadcache;

import com.dorvevo.marketmob.model.AbstractAppInfo;

public abstract interface DownloadListener
{
	public abstract void onItemChanged(AbstractAppInfo itemInfo);
}
