/*
 * Stores models by id in itemsById and keeps, for each ItemType, an ordered list of ids in
 * typeIndex, so one model can sit under several types while being stored once. Reads take the
 * shared read lock. Changes take the write lock and report each affected model to the listener
 * after the lock is released. When an id is already stored, resolveConflict picks the model that
 * is reported, and the base version keeps the cached one.
 */
package com.dorvevo.marketmob.itemcache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.item.type.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ItemCache {
	private AMApplication application;
	protected Map<ItemType, List<Long>> typeIndex;
	protected Map<Long, BaseModel> itemsById;
	protected final ReadWriteLock lock;
	private ItemListener listener;

	public ItemCache(AMApplication app, ItemListener l) {
		this.lock = new ReentrantReadWriteLock(false);
		this.application = app;
		this.typeIndex = new HashMap();
		this.itemsById = new HashMap();
		this.listener = l;
	}

	public BaseModel getById(long id) {
		this.lock.readLock().lock();
		try {
			// The long is boxed for the lookup, and an unknown id gives null.
			return this.itemsById.get(id);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public BaseModel getByTypeAndIndex(ItemType type, int index) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.readLock().lock();
		try {
			List list = this.typeIndex.get(type);
			if (list == null) {
				return null;
			}
			// An index at or past the end gives null. A negative index reaches list.get, which
			// throws IndexOutOfBoundsException.
			if (index >= list.size()) {
				return null;
			}
			Long itemId = (Long) list.get(index);
			return this.itemsById.get(itemId);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	// Decides which instance is kept when an item is already cached; by default the cached one.
	protected BaseModel resolveConflict(ItemType type, Map itemsById, BaseModel newItem,
			BaseModel oldItem) {
		// Only the returned model is reported to the listener. The stored entry changes only if an
		// override edits the map it receives.
		return oldItem;
	}

	public ArrayList<Long> getIdListSafe(ItemType type) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.readLock().lock();
		try {
			ArrayList list = (ArrayList) this.typeIndex.get(type);
			if (list == null) {
				// Swap to the write lock to create the list, then go back to reading
				this.lock.readLock().unlock();
				this.lock.writeLock().lock();
				try {
					list = (ArrayList) this.typeIndex.get(type);
					if (list == null) {
						list = new ArrayList<Long>();
						this.typeIndex.put(type, list);
					}

				} finally {
					// The read lock is taken before the write lock is dropped, so the downgrade
					// has no gap and the outer finally has a read lock to release.
					this.lock.readLock().lock();
					this.lock.writeLock().unlock();
				}
			}
			// Returns the live list from typeIndex, not a copy.
			return list;
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public final void clear() {
		this.lock.writeLock().lock();
		try {
			// clearAll runs under the write lock, so overrides of it run locked as well.
			clearAll();
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	public void addItem(BaseModel item) {
		if (item == null) {
			throw new IllegalArgumentException("itemInfo can not null.");
		}
		this.lock.writeLock().lock();
		try {
			long id = item.getId();
			// An existing entry is kept and typeIndex is not touched, yet the listener is still
			// told about the argument.
			if (this.itemsById.get(id) == null) {
				this.itemsById.put(id, item);
			}

		} finally {
			this.lock.writeLock().unlock();
		}
		notifyListener(item);
	}

	public void addItemToType(ItemType type, BaseModel item) {
		addItemAt(type, null, item);
	}

	public void addItemAt(ItemType type, Integer index, BaseModel item) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.writeLock().lock();
		try {
			// getIdList may insert into typeIndex, so it is called only while the write lock is
			// held.
			List<Long> typelist = getIdList(type);
			long id = item.getId();
			// An id already in the list keeps its position. index applies only to new ids and must
			// be between 0 and the list size, or add throws.
			if (!typelist.contains(id)) {
				if (index != null)
					typelist.add(index.intValue(), id);
				else
					typelist.add(id);
			}
			BaseModel oldItem = this.itemsById.get(id);
			if (oldItem != null) {
				// item becomes the resolved model, and that model is the one notified below.
				item = resolveConflict(type, this.itemsById, item, oldItem);
			} else {
				itemsById.put(id, item);
			}
		} finally {
			this.lock.writeLock().unlock();
		}
		if (item != null)
			notifyListener(item);
	}

	public void addItems(ItemType type, List items) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.writeLock().lock();
		List listeners = new ArrayList();
		try {
			List typelist = getIdList(type);
			for (BaseModel item : (List<BaseModel>) items) {
				long id = item.getId();
				// Repeated ids are skipped, so each id appears once per type.
				if (!typelist.contains(id)) {
					typelist.add(id);
				}
				BaseModel oldItem = this.itemsById.get(id);
				if (oldItem != null) {
					// Models to report are collected here and notified only after the lock is
					// released.
					listeners.add(resolveConflict(type, this.itemsById, item,
							oldItem));
				} else {
					this.itemsById.put(id, item);
					listeners.add(item);
				}

			}

		} finally {
			this.lock.writeLock().unlock();
		}
		for (BaseModel item : (List<BaseModel>) listeners)
			notifyListener(item);
	}

	public ArrayList getItemsOfType(ItemType type) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.readLock().lock();
		try {
			ArrayList items = new ArrayList();
			List ids = (List) this.typeIndex.get(type);
			// A missing or empty type gives a new empty list.
			if ((ids == null) || (ids.size() <= 0)) {
				return items;
			}
			for (Long id : (List<Long>) ids) {
				// Models come out in the type's id order. An id with no stored model adds null.
				items.add(this.itemsById.get(id));
			}

			return items;
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Hook for subclasses. It is called only from clear, which holds the write lock.
	 */
	protected void clearAll() {
		this.typeIndex.clear();
		this.itemsById.clear();
	}

	public void notifyListener(BaseModel item) {
		try {
			if (this.listener != null)
				this.listener.onItemChanged(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeItem(ItemType type, BaseModel item) {
		if ((type == null) || (item == null)) {
			throw new IllegalArgumentException(
					"type == null or itemInfo == null, type: " + type
							+ " itemInfo: " + item);
		}
		this.lock.writeLock().lock();
		try {
			long id = item.getId();
			boolean findInner = false;

			// The item itself is only dropped when no other type still lists it
			for (Iterator iter = typeIndex.keySet().iterator(); iter.hasNext();) {
				ItemType localType = (ItemType) iter.next();
				List ids = getIdList(localType);
				// Types are compared by identity, not with equals.
				if ((localType != type) && (ids.contains(item.getId()))) {
					findInner = true;
					break;
				}
			}

			if (!findInner) {
				itemsById.remove(Long.valueOf(id));
			}
			// Passing a Long makes this remove(Object), which removes the value rather than the
			// element at an index.
			getIdList(type).remove(new Long(id));
		} finally {
			this.lock.writeLock().unlock();
		}

		// The listener is notified even when the id was not listed under the type.
		notifyListener(item);
	}

	public void replaceItems(ItemType type, List items) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.writeLock().lock();

		List listeners = new ArrayList();
		try {
			List ids = getIdList(type);
			// This type's old ids are dropped first. Their models stay in itemsById even if no
			// type lists them any more.
			ids.clear();
			for (BaseModel item : (List<BaseModel>) items) {
				long id = item.getId();
				// There is no repeat check here, so the ids follow the input list exactly, repeats
				// included.
				ids.add(id);
				BaseModel oldItem = this.itemsById.get(id);
				if (oldItem != null) {
					listeners.add(resolveConflict(type, itemsById, item,
							oldItem));
				} else {
					itemsById.put(id, item);
					listeners.add(item);
				}
			}

		} finally {
			this.lock.writeLock().unlock();
		}

		for (BaseModel item : (List<BaseModel>) listeners)
			notifyListener(item);
	}

	public int countOfType(ItemType type) {
		if (type == null) {
			throw new IllegalArgumentException("type can not null.");
		}
		this.lock.readLock().lock();
		try {
			List ids = (List) this.typeIndex.get(type);
			if (ids == null) {
				return 0;
			}
			return ids.size();
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Takes no lock itself. Callers hold the write lock because it may insert a new list.
	 */
	protected ArrayList getIdList(ItemType type) {
		ArrayList ids = (ArrayList) this.typeIndex.get(type);
		if (ids == null) {
			ids = new ArrayList();
			this.typeIndex.put(type, ids);
		}
		return ids;
	}
}
