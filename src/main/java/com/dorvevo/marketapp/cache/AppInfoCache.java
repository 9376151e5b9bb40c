/*
 * Named item cache for AppItem entries that decides how a freshly loaded app merges into an
 * already cached one, choosing which fields to copy by the kind of request that produced the new
 * item. The base class calls resolveConflict, which casts both items and passes them to
 * resolveItemConflict; appendTags adds tags to a cached app under the inherited lock.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.request.AppAdvertiseTaskMark;
import com.dorvevo.marketapp.request.BrowserItemAppListTaskMark;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.itemcache.ItemListener;
import com.dorvevo.marketmob.itemcache.NamedItemCache;
import com.dorvevo.marketmob.item.type.ItemType;

import java.util.List;
import java.util.Map;

/**
 * 应用的缓存类
 *
 */
public class AppInfoCache extends NamedItemCache {

    /**
     * 构造方法
     *
     */
    public AppInfoCache(AMApplication ctx, ItemListener itemListener) {
        super(ctx, itemListener);
    }

    /**
     * 解决重复的条目
     *
     * @param toAdd       请求标记
     * @param cachedItems 已存在的条目
     * @return 操作后的条目
     */
    protected AppItem resolveItemConflict(ItemType toAdd, Map cachedItems, AppItem newItem, AppItem cachedItem) {
        //如果是软件升级页面的请求，则当前新加入的条目的值优先
        if (toAdd instanceof SoftwareUpdateTaskMark) {
            // Only these install, download, check and result fields are taken from the new item;
            // every other field of the cached item is kept.
            cachedItem.setInstalledVersionName(newItem.getInstalledVersionName());
            cachedItem.setInstalledVersionCode(newItem.getInstalledVersionCode());
            cachedItem.setDownloadUrl(newItem.getDownloadUrl());
            cachedItem.setInstalled(newItem.getInstalled());
            cachedItem.setChecked(newItem.isChecked());
            cachedItem.setResultInfo(newItem.getResultInfo());
        } else if (toAdd instanceof AppAdvertiseTaskMark) {
            // Advertise requests refresh only the package id, the id-name pair and the revision.
            cachedItem.setPackageId(newItem.getPackageId());
            cachedItem.setIdName(newItem.getIdName());
            cachedItem.setRevision(newItem.getRevision());
        } else if (toAdd instanceof BrowserItemAppListTaskMark) {
            //qt=2100的请求采用新条目的分类
            if (((BrowserItemAppListTaskMark) toAdd).getResUri().startsWith("qt=2100"))
                cachedItem.setCategory(newItem.getCategory());
        } else {
            // Calling super.resolveConflict rather than resolveConflict keeps this from
            // re-entering the override below and recursing.
            cachedItem = (AppItem) super.resolveConflict(toAdd, cachedItems, newItem, cachedItem);
        }
        // The cached instance is changed in place and returned, so callers keep the same object.
        return cachedItem;
    }

    @Override
    protected BaseModel resolveConflict(ItemType toAdd, Map cachedItems, BaseModel newItem, BaseModel cachedItem) {
        return resolveItemConflict(toAdd, cachedItems, (AppItem) newItem, (AppItem) cachedItem);
    }

    /**
     * 为应用添加标签
     */
    public void appendTags(long appId, List tags) {
        // An id that is not in itemsById is ignored.
        lock.readLock().lock();
        try {
            AppItem app = (AppItem) itemsById.get(appId);
            if (app != null)
                app.getTags().addAll(tags);
        } finally {
            lock.readLock().unlock();
        }
    }
}
