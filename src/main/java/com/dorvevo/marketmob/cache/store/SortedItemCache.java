/*
 * Keeps a synchronized list of ImageAppItem entries, admitting only packages that the
 * PackageHelper reports as having a launch intent. Any change to the list clears the sorted and
 * filtered views so they must be rebuilt. addItem also re-sorts the whole list by the current sort
 * mode. Lookup is by package name with a linear scan.
 */
package com.dorvevo.marketmob.cache.store;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.util.GroupNameComparator;
import com.dorvevo.marketmob.util.RankComparator;
import com.dorvevo.marketmob.util.SizeComparator;
import com.dorvevo.marketmob.util.TimestampComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SortedItemCache {

    /**
     * 0 sorts by group name, 1 by timestamp, 2 by size and 3 by rank; any other value also falls
     * back to group name.
     */
    private int sortMode;

    private PackageHelper packageHelper;

    private List items;

    private List filteredList;

    private List sortedList;

    private AMApplication application;

    public SortedItemCache(AMApplication application) {
        sortMode = 0;
        this.application = application;
        packageHelper = application.getPackageHelper();
        items = new ArrayList();
    }

    public synchronized int getSortMode() {
        return sortMode;
    }

    public synchronized ImageAppItem removeItem(String name) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ImageAppItem info = (ImageAppItem) iterator.next();
            if (info.getPackageName().equals(name)) {
                // Removing through the list during iteration works only because the method returns
                // right after.
                items.remove(info);
                invalidateSorted();
                return info;
            }
        }

        return null;
    }

    public synchronized ImageAppItem getItemOrLoad(String name, boolean needCheckUpdate, boolean needLoad) {
    	ImageAppItem ret = null;
        Iterator iterator = items.iterator();
        for (;iterator.hasNext();) {
            ImageAppItem item = (ImageAppItem) iterator.next();
            if (item.getPackageName().equals(name)) {
            	ret = item;
            	break;
            }
        }
        
        if (needLoad && ret == null) {
        	// The loaded item is returned but not added to the list.
        	return packageHelper.toAppInfoByName("InstalledSoftwareCache", needCheckUpdate, application, name);
		} else {
			return ret;
		}
    }

    public synchronized void addItem(ImageAppItem item) {
        // Duplicates are checked with the item's equals, not by package name.
        if (!packageHelper.hasLaunchIntent(item.getPackageName()) || items.contains(item))
            return;
        items.add(item);
        if (sortMode == 1)
            Collections.sort(items, new TimestampComparator());
        else if (sortMode == 2)
            Collections.sort(items, new SizeComparator());
        else if (sortMode == 3)
            Collections.sort(items, new RankComparator());
        else
            Collections.sort(items, new GroupNameComparator());

        invalidateSorted();
    }

    /**
     * Items are appended in the given list's order without sorting, unlike addItem.
     */
    public synchronized void setItems(List list) {
        items.clear();
        invalidateSorted();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ImageAppItem item = (ImageAppItem) iterator.next();
            if (packageHelper.hasLaunchIntent(item.getPackageName()))
                items.add(item);
        }

    }

    public synchronized void invalidateSorted() {
        sortedList = null;
        filteredList = null;
    }

}
