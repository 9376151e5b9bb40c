/*
 * Thin subclass of ItemCache that adds no behaviour; the constructor only forwards the application
 * and listener.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.itemcache.ItemCache;
import com.dorvevo.marketmob.itemcache.ItemListener;

/**
 * 应用的详情缓存类
 * 
 */
public class AppDetailCache extends ItemCache {

	/**
	 * 构造方法
	 */
	public AppDetailCache(AMApplication ctx, ItemListener itemListener) {
		super(ctx, itemListener);
	}

}
