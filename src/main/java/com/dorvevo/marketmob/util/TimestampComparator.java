/*
 * Orders image app items by descending timestamp, so a sort puts the largest timestamp first.
 */
package com.dorvevo.marketmob.util;

import com.dorvevo.marketmob.model.ImageAppItem;

import java.util.Comparator;

public class TimestampComparator implements Comparator {
  
  public int compareByTimestamp(ImageAppItem item1, ImageAppItem item2) {
    return item1.getTimestamp() > item2.getTimestamp() ? -1 : (item1
        .getTimestamp() < item2.getTimestamp()) ? 1 : 0;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Arguments that are not ImageAppItem throw ClassCastException here.
    return compareByTimestamp((ImageAppItem) o1, (ImageAppItem) o2);
  }
  
}
