package com.dorvevo.marketmob.model;

/**
 * 列表中可带下载进度的数据项的标记。
 */
public interface AbstractListItem {
}
