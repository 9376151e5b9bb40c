/*
 * Orders ImageAppItem objects by ascending rank, breaking ties by group name with null names
 * first. The raw Comparator casts both arguments, so other types throw ClassCastException.
 */
package com.dorvevo.marketmob.util;

import com.dorvevo.marketmob.model.ImageAppItem;

import java.util.Comparator;

public class RankComparator implements Comparator {
  public int compareByRank(ImageAppItem item1, ImageAppItem item2) {
    int result = 1;
    if(item1.getRank() <= item2.getRank()) {
      if(item1.getRank() < item2.getRank()) {
        result = -1;
      } else {
        if(item1.getGroupName() == null) {
          result = item2.getGroupName() == null ? 0 : -1;
        } else {
          // Here item1 has a name and item2 does not, so result stays 1 and item1 sorts after.
          if(item2.getGroupName() == null) {
          } else {
            result = item1.getGroupName().compareTo(item2.getGroupName());
          }
        }
      }
    } else {
      result = 1;
    }
    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByRank((ImageAppItem) o1, (ImageAppItem) o2);
  }
}
