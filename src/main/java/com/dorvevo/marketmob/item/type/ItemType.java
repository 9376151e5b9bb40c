package com.dorvevo.marketmob.item.type;

/**
 * 数据项缓存（ItemCache）中一组数据的键。
 */
public interface ItemType {
}
