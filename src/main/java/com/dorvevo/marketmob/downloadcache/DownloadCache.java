/*
 * Keeps downloaded-app entries in three lists keyed by the state values 4, 5 and 6, all guarded by
 * one read-write lock that subclasses also use. Lookups and counts take the read lock, while
 * updateState, removeById and initCache take the write lock to move, drop or load entries.
 * initCache loads the starting lists and throws if it is called a second time. Each change is
 * passed to the listener through notifyListener, which swallows listener exceptions.
 */
package com.dorvevo.marketmob.downloadcache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.AbstractAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadCache
{
	protected AMApplication application;
	protected DownloadListener listener;
	private boolean initialized;
	/**
	 * Maps an Integer state to the list of entries in that state. Only keys 4, 5 and 6 are
	 * created, so every method that picks a list sends any other state to list 6.
	 */
	protected Map stateLists;
	/**
	 * Non-fair lock shared with subclasses, which read stateLists under it.
	 */
	protected final ReadWriteLock lock = new ReentrantReadWriteLock(false);

	public DownloadCache(AMApplication application, DownloadListener listener)
	{
		this.application = application;
		this.listener = listener;
		this.stateLists = new HashMap();
		this.stateLists.put(Integer.valueOf(6), new ArrayList());
		this.stateLists.put(Integer.valueOf(4), new ArrayList());
		this.stateLists.put(Integer.valueOf(5), new ArrayList());
	}

	public int countByState(Integer state)
	{
		this.lock.readLock().lock();
		try
		{
			List list = null;
			if (this.stateLists != null)
				list = (List) this.stateLists.get(state);
			// A state with no list, such as 7, counts as 0 instead of failing.
			if (list == null)
				return 0;
			return list.size();
		} finally
		{
			this.lock.readLock().unlock();
		}
	}

	public AbstractAppInfo findByStateAndId(int state, long id)
	{
		this.lock.readLock().lock();
		try
		{
			List list = null;

			// Any state other than 4 or 5 searches list 6, so findByStateAndId(9, id) looks in
			// list 6.
			if (state == 4)
				list = (List) stateLists.get(Integer.valueOf(4));
			else if (state == 5)
				list = (List) stateLists.get(Integer.valueOf(5));
			else
				list = (List) stateLists.get(Integer.valueOf(6));
			Iterator items = list.iterator();
			while (items.hasNext())
			{
				AbstractAppInfo item = (AbstractAppInfo) items.next();
				if (item.getItemId() == id)
					return item;
			}
		} finally
		{
			this.lock.readLock().unlock();
		}

		return null;
	}

	public AbstractAppInfo findById(long id)
	{
		this.lock.readLock().lock();
		try
		{
			// Lists are visited in HashMap order and the first id match is returned.
			Iterator listIterator = this.stateLists.values().iterator();
			while (listIterator.hasNext())
			{
				List list = (List) listIterator.next();
				Iterator itemIterator = list.iterator();
				while (itemIterator.hasNext())
				{
					AbstractAppInfo appInfo = (AbstractAppInfo) itemIterator.next();
					if (appInfo.getItemId() == id)
						return appInfo;
				}
			}
		} finally
		{
			this.lock.readLock().unlock();
		}
		return null;
	}

	protected void notifyListener(AbstractAppInfo appInfo)
	{
		// Listener exceptions are printed and swallowed, so a failing listener does not abort the
		// cache change that triggered it.
		try
		{
			if (this.listener != null)
				this.listener.onItemChanged(appInfo);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateProgress(AbstractAppInfo appInfo, double progress)
	{
		// The progress value is stored in the rating field, and the entry stays in its current
		// list.
		appInfo.setRating(progress);
		notifyListener(appInfo);
	}

	public void updateState(AbstractAppInfo appInfo, int state)
	{
		// The state is set before the lock is taken, so a reader can briefly see the new state
		// while the entry is still in its old list.
		appInfo.setState(state);
		lock.writeLock().lock();
		try
		{
			// Take the item out of the first list that holds it, then file it under its new state
			Iterator stateList = stateLists.values().iterator();
			outer:
			while (stateList.hasNext())
			{
				List list = (List) stateList.next();
				Iterator itemList = list.iterator();
				while (itemList.hasNext())
				{
					AbstractAppInfo item = (AbstractAppInfo) itemList.next();
					if (item.getItemId() == appInfo.getItemId())
					{
						list.remove(appInfo);
						break outer;
					}
				}
			}
			// The target list follows the same rule as the lookups: 4 and 5 have their own lists,
			// and every other state goes to list 6.
			List list = null;
			if (appInfo.getState() == 4)
				list = (List) stateLists.get(Integer.valueOf(4));
			else if (appInfo.getState() == 5)
				list = (List) stateLists.get(Integer.valueOf(5));
			else
				list = (List) stateLists.get(Integer.valueOf(6));

			list.add(appInfo);
		} finally
		{
			lock.writeLock().unlock();
		}
		// The listener runs after the write lock is released.
		notifyListener(appInfo);
	}

	public void initCache(Map currentProgressMap)
	{
		this.lock.writeLock().lock();
		try
		{
			// A second call throws before any list is touched.
			if (this.initialized)
				throw new IllegalStateException("can not init download cache twice!");
			// currentProgressMap must hold a collection under each of keys 4, 5 and 6, because
			// addAll throws NullPointerException on a missing one.
			this.initialized = true;
			((List) this.stateLists.get(Integer.valueOf(4))).addAll((Collection) currentProgressMap.get(Integer.valueOf(4)));
			((List) this.stateLists.get(Integer.valueOf(5))).addAll((Collection) currentProgressMap.get(Integer.valueOf(5)));
			((List) this.stateLists.get(Integer.valueOf(6))).addAll((Collection) currentProgressMap.get(Integer.valueOf(6)));
			Iterator listIterator = this.stateLists.values().iterator();
			while (listIterator.hasNext())
			{
				List list = (List) listIterator.next();
				Iterator itemIterator = list.iterator();
				while (itemIterator.hasNext())
				{
					AbstractAppInfo appInfo = (AbstractAppInfo) itemIterator.next();
					// Unlike the other updates, the listener runs here while the write lock is
					// still held.
					notifyListener(appInfo);
				}
			}
		} finally
		{
			this.lock.writeLock().unlock();
		}
	}

	public boolean isEmpty()
	{
		this.lock.readLock().lock();
		try
		{
			int i = ((List) this.stateLists.get(Integer.valueOf(5))).size();
			// True only when lists 4, 5 and 6 are all empty.
			if ((i == 0) && (((List) this.stateLists.get(Integer.valueOf(6))).size() == 0) && (((List) this.stateLists.get(Integer.valueOf(4))).size() == 0))
				return true;
			return false;
		} finally
		{
			this.lock.readLock().unlock();
		}
	}

	public AbstractAppInfo removeById(long id)
	{
		AbstractAppInfo appInfo = null;
		lock.writeLock().lock();
		try
		{
			Iterator itemLists = stateLists.values().iterator();
			outer:
			while (itemLists.hasNext())
			{
				List list = (List) itemLists.next();
				Iterator items = list.iterator();
				while (items.hasNext())
				{
					AbstractAppInfo item = (AbstractAppInfo) items.next();
					if (item.getItemId() == id)
					{
						// The entry leaves its list before its file is touched, so a failure below
						// does not keep it cached.
						list.remove(item);
						// Delete the downloaded file along with the entry
						try
						{
							File file = new File(item.getFilePath());
							// Only an existing regular file is deleted. Any exception is printed
							// and does not undo the removal.
							if (file.exists() && file.isFile())
								file.delete();
						} catch (Exception e1)
						{
							e1.printStackTrace();
						}
						appInfo = item;
						break outer;
					}
				}
			}
		} finally
		{
			lock.writeLock().unlock();
		}
		// When no entry has the id, nothing is notified and null is returned.
		if (appInfo != null)
			notifyListener(appInfo);
		return appInfo;
	}

	public List getAllItems()
	{
		this.lock.readLock().lock();
		try
		{
			// A new list is built in the order 5, 6, 4, so later cache changes do not alter it.
			List items = new ArrayList();
			items.addAll((Collection) this.stateLists.get(Integer.valueOf(5)));
			items.addAll((Collection) this.stateLists.get(Integer.valueOf(6)));
			items.addAll((Collection) this.stateLists.get(Integer.valueOf(4)));
			return items;
		} finally
		{
			this.lock.readLock().unlock();
		}
	}

	public void setStateOnly(AbstractAppInfo appInfo, int state)
	{
		// Unlike updateState, the entry is not moved, so its list no longer matches its state
		// until updateState runs.
		appInfo.setState(state);
		notifyListener(appInfo);
	}
}
