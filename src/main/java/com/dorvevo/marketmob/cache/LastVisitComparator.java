/*
 * Orders CacheInfo objects by ascending last-visit time, so the least recently visited entry comes
 * first.
 */
package com.dorvevo.marketmob.cache;

import java.util.Comparator;

/**
 * 最后访问时间比较器。
 */
public class LastVisitComparator implements Comparator {

  public int compareLastVisit(CacheInfo w1, CacheInfo w2) {
    // The branching comparison avoids long-to-int overflow; entries visited in the same
    // millisecond compare equal.
    return w1.getLastVisit() > w2.getLastVisit() ? 1 : w1.getLastVisit() < w2.getLastVisit() ? -1 : 0;
  }

  public int compare(Object o1, Object o2) {
    return compareLastVisit((CacheInfo) o1, (CacheInfo) o2);
  }
}
