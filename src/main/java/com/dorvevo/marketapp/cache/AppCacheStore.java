/*
 * Keeps app-market data in memory: a main item, game and topic category lists, keyed lists of
 * search tags, and app ids per load event. Getters return the stored objects themselves, and
 * setters keep the caller's reference, so changes on either side are shared. clear() empties the
 * collections in place instead of replacing them.
 */
package com.dorvevo.marketapp.cache;

import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.SearchTag;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的应用数据保存类
 *
 */
public class AppCacheStore {
    // 主要条目
    private ExtendedAppItem mainInfo;
    private List gameCategories = new ArrayList();
    private List topicCategories = new ArrayList();
    private List pendingList = new ArrayList();
    private Map<String, List> listMap = new HashMap<String, List>();
    /**
     * Lookups depend on LoadEvent's equals and hashCode, so only an equal event finds its stored
     * id.
     */
    private Map<LoadEvent, Long> appIdMap = new HashMap<LoadEvent, Long>();

    public long getAppId(LoadEvent event) {
        Long appId = appIdMap.get(event);
        // No stored id gives -49 rather than throwing.
        if (appId == null)
            return -49L;
        return appId.longValue();
    }

    public List getGameCategories() {
        return gameCategories;
    }

    public List getListByKey(String key) {
        return listMap.get(key);
    }

    public void setMainInfo(ExtendedAppItem mainInfo) {
        this.mainInfo = mainInfo;
    }

    public void putAppId(LoadEvent event, long appId) {
        appIdMap.put(event, appId);
    }

    /**
     * Creates the list on first use for a key and inserts new tags at the front. A tag already
     * present (by equals) is skipped and keeps its place, so adding A, B, A gives [B, A].
     */
    public void addToList(String key, SearchTag tag) {
        List list = listMap.get(key);
        if (list == null) {
            list = new ArrayList();
            listMap.put(key, list);
        }

        if (!list.contains(tag))
            list.add(0, tag);
    }

    /**
     * Stores the caller's list as is and replaces any list held for the key.
     */
    public void putListByKey(String key, List list) {
        listMap.put(key, list);
    }

    /**
     * Must not be null, because clear() calls clear() on this list, which also empties the
     * caller's own list.
     */
    public void setGameCategories(List list) {
        gameCategories = list;
    }

    public List getTopicCategories() {
        return topicCategories;
    }

    public void removeListByKey(String key) {
        listMap.remove(key);
    }

    public void setTopicCategories(List list) {
        topicCategories = list;
    }

    /**
     * 获取主要条目
     * @return
     */
    public ExtendedAppItem getMainInfo() {
        return mainInfo;
    }

    /**
     * 清空
     */
    public void clear() {
        // Lists obtained earlier from the getters are emptied too. listMap.clear() only drops its
        // entries and leaves the inner lists intact.
        gameCategories.clear();
        topicCategories.clear();
        pendingList.clear();
        listMap.clear();
        mainInfo = null;
        appIdMap.clear();
    }
}
