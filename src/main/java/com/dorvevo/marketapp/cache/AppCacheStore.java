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
    private List topList = new ArrayList();
    private List bottomList = new ArrayList();
    private List pendingList = new ArrayList();
    private Map<String, List> listMap = new HashMap<String, List>();
    private Map<LoadEvent, Long> timestampMap = new HashMap<LoadEvent, Long>();

    public long getTimestamp(LoadEvent event) {
        Long time = timestampMap.get(event);
        if (time == null)
            return -49L;
        return time.longValue();
    }

    public List getTopList() {
        return topList;
    }

    public List getListByKey(String key) {
        return listMap.get(key);
    }

    public void setMainInfo(ExtendedAppItem mainInfo) {
        this.mainInfo = mainInfo;
    }

    public void putTimestamp(LoadEvent event, long time) {
        timestampMap.put(event, time);
    }

    public void addToList(String key, SearchTag tag) {
        List list = listMap.get(key);
        if (list == null) {
            list = new ArrayList();
            listMap.put(key, list);
        }

        if (!list.contains(tag))
            list.add(0, tag);
    }

    public void putListByKey(String key, List list) {
        listMap.put(key, list);
    }

    public void setTopList(List list) {
        topList = list;
    }

    public List getBottomList() {
        return bottomList;
    }

    public void removeListByKey(String key) {
        listMap.remove(key);
    }

    public void setBottomList(List list) {
        bottomList = list;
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
        topList.clear();
        bottomList.clear();
        pendingList.clear();
        listMap.clear();
        mainInfo = null;
        timestampMap.clear();
    }
}
