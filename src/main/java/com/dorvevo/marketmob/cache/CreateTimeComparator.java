/*
 * Orders CacheInfo objects by ascending creation time, oldest first.
 */
package com.dorvevo.marketmob.cache;

import java.util.Comparator;

/**
 * 创建时间比较器。
 */
public class CreateTimeComparator implements Comparator {
  public int compareCreateTime(CacheInfo w1, CacheInfo w2) {
    // Uses branches rather than subtracting the longs, so a large gap cannot overflow an int;
    // equal times give 0.
    return w1.getCreateTime() > w2.getCreateTime() ? 1 : w1.getCreateTime() < w2.getCreateTime() ? -1 : 0;
  }

  public int compare(Object o1, Object o2) {
    return compareCreateTime((CacheInfo) o1, (CacheInfo) o2);
  }
}
