/*
 * Orders ImageAppItem objects with null group names first, then by group name, then by sort key,
 * then by ascending sort index. The raw Comparator casts both arguments, so any other type throws
 * ClassCastException.
 */
package com.dorvevo.marketmob.util;

import com.dorvevo.marketmob.model.ImageAppItem;

import java.util.Comparator;

public class GroupNameComparator implements Comparator {
  
  public int compareItems(ImageAppItem item1, ImageAppItem item2) {
    // Both names null gives 0; only item1 null gives -1.
    int result = item2.getGroupName() == null ? 0 : -1;
    if (item1.getGroupName() != null) {
      if (item2.getGroupName() == null) {
        result = 1;
      } else {
        int cn = item1.getGroupName().compareTo(item2.getGroupName());
        if (cn == 0) {
          int cn1 = item1.getSortKey().compareTo(item2.getSortKey());
          if (cn1 == 0) {
            result = item1.getSortIndex() < item2.getSortIndex() ? -1 : item1.getSortIndex() > item2.getSortIndex() ? 1 : 0;
          } else {
            result = cn1;
          }
        } else {
          result = cn;
        }
      }
    }
    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ImageAppItem) o1, (ImageAppItem) o2);
  }
  
}
