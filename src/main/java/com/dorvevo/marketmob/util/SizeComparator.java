/*
 * Orders image app items by descending size, so a sort puts the largest first.
 */
package com.dorvevo.marketmob.util;

import com.dorvevo.marketmob.model.ImageAppItem;

import java.util.Comparator;

public class SizeComparator implements Comparator {
  
  public int compareBySize(ImageAppItem item1, ImageAppItem item2) {
    // Sizes 5 and 3 give -1, so 5 sorts first; equal sizes give 0.
    return item1.getSize() > item2.getSize() ? -1 : (item1.getSize() < item2
        .getSize()) ? 1 : 0;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareBySize((ImageAppItem) o1, (ImageAppItem) o2);
  }
  
}
