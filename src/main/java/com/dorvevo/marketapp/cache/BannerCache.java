/*
 * Adds nothing to ItemCache; its constructor passes the application and item listener straight to
 * the superclass.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.itemcache.ItemCache;
import com.dorvevo.marketmob.itemcache.ItemListener;

/**
 * 应用的列表缓存类
 * 
 */
public class BannerCache extends ItemCache {

	/**
	 * 构造方法
	 */
	public BannerCache(AMApplication ctx, ItemListener itemListener) {
		super(ctx, itemListener);
	}
}
