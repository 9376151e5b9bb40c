/*
 * Adds lookups and removals by package name on top of ItemCache, casting every stored model to
 * AppInfo. Lookups scan either all stored models or one type's id list under the read lock. The
 * name-based removal methods either unlink an id from one type's list or only report matching
 * models to the listener.
 */
package com.dorvevo.marketmob.itemcache;

import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.item.type.ItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamedItemCache extends ItemCache {
	public NamedItemCache(AMApplication application, ItemListener listener) {
		super(application, listener);
	}

	public BaseModel getByNameAndVersion(String name, int version) {
		this.lock.readLock().lock();
		try {
			// Stored models are scanned in HashMap order, and the first one matching both name and
			// version wins.
			Iterator iter = this.itemsById.values().iterator();
			while (iter.hasNext()) {
				BaseModel cachedInfo = (BaseModel) iter.next();
				if (!((AppInfo) cachedInfo).getPackageName().equals(name)) {
					continue;
				}
				if (((AppInfo) cachedInfo).getVersionCode() != version) {
					continue;
				}
				return cachedInfo;
			}
			return null;
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public void removeByTypeAndName(ItemType type, String name) {
		BaseModel itemInfo = null;
		this.lock.writeLock().lock();
		try {
			// Taking the read lock inside findByTypeAndName works here because a thread holding
			// the write lock may also acquire the read lock.
			itemInfo = findByTypeAndName(type, name);
			if (itemInfo != null) {
				// Only this type's list loses the id, and the model stays in itemsById. new Long
				// selects remove(Object) rather than remove(int).
				getIdList(type).remove(new Long(itemInfo.getId()));
			}
		} finally {
			this.lock.writeLock().unlock();
		}
		if (itemInfo != null) {
			notifyListener(itemInfo);
		}
	}

	public void removeByName(String name) {
		this.lock.readLock().lock();
		ArrayList items = new ArrayList();
		try {
			// A snapshot is taken under the read lock so the listener runs without holding any
			// lock.
			items.addAll(this.itemsById.values());
		} finally {
			this.lock.readLock().unlock();
		}

		Iterator iter = items.iterator();

		while (iter.hasNext()) {
			BaseModel item = (BaseModel) iter.next();
			// Matching models are only reported to the listener. Nothing is taken out of the maps.
			if (((AppInfo) item).getPackageName().equals(name))
				notifyListener(item);
		}
	}

	public BaseModel findByTypeAndName(ItemType type, String name) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.readLock().lock();
		try {
			List itemIdList = (List) this.typeIndex.get(type);
			if ((itemIdList != null) && (itemIdList.size() != 0)) {
				for (java.util.Iterator iterator = itemIdList.iterator(); iterator
						.hasNext();) {
					Long id = (Long) iterator.next();
					BaseModel item = (BaseModel) this.itemsById.get(id);
					// name.equals is called on the argument, so a null name throws.
					if (name.equals(((AppInfo) item).getPackageName()))
						return item;
				}
			}
		} finally {
			this.lock.readLock().unlock();
		}
		return null;
	}

	public void removeByNameAndVersion(String name, int version) {
		// When nothing matches, the listener receives null.
		notifyListener(getByNameAndVersion(name, version));
	}
}
