/*
 * Keeps software entries free of duplicates, judged either by name or by equals, and re-sorts them
 * with the comparator after each insert when one is given.
 */
package com.dorvevo.marketmob.cache.store;

import com.dorvevo.marketmob.model.AbstractSoftware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UniqueSortedList {

	private List items;

	private boolean uniqueByName;

	private Comparator comparator;

	public UniqueSortedList(Comparator comparator, boolean uniqueByName) {
		items = new ArrayList();
		this.comparator = comparator;
		this.uniqueByName = uniqueByName;
	}

	public synchronized boolean addIfAbsent(AbstractSoftware app) {
		boolean changed = false;
		if (!containsItem(app)) {
			changed = items.add(app);
			// The whole list is sorted on each add, so the order holds after every insert; with a
			// null comparator, entries stay in insertion order.
			if (comparator != null)
				Collections.sort(items, comparator);
		}
		return changed;
	}

	public synchronized boolean containsItem(AbstractSoftware other) {
		// For example, two distinct entries both named "Foo" count as duplicates here, so the
		// second add returns false.
		if (uniqueByName) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();)
				if (((AbstractSoftware)iterator.next()).getName().equals(other.getName()))
					return true;

			return false;
		} else {
			return items.contains(other);
		}
	}

}
