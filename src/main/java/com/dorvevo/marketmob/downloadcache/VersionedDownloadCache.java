/*
 * Adds lookups by package name and version code to the download cache, reading the inherited state
 * lists under the inherited read lock. Every lookup casts entries to AppInfo, so the lists must
 * hold AppInfo objects. Per-state lookups send states other than 4 and 5 to list 6, as the base
 * class does.
 */
package com.dorvevo.marketmob.downloadcache;

import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.AbstractAppInfo;

import java.util.Iterator;
import java.util.List;

public class VersionedDownloadCache extends DownloadCache
{
	public VersionedDownloadCache(AMApplication application, DownloadListener listener)
	{
		super(application, listener);
	}

	// Returns the entry with the given name that has the highest version in the state's list
	public AbstractAppInfo findLatestByName(int state, String name)
	{
		this.lock.readLock().lock();
		try
		{
			// i starts at 0, so an entry whose version code is 0 or below is never returned. Ties
			// keep the first one seen: versions 3, 5, 5 pick the first 5.
			int i = 0;
			AbstractAppInfo latest = null;
			List list = null;
			if (state == 4)
				list = (List) this.stateLists.get(Integer.valueOf(4));
			else if (state == 5)
				list = (List) this.stateLists.get(Integer.valueOf(5));
			else
				list = (List) this.stateLists.get(Integer.valueOf(6));
			Iterator iterator = list.iterator();
			while (true)
			{
				AbstractAppInfo item;
				if (!iterator.hasNext())
				{
					// Returning inside try still runs the finally block, so the read lock is
					// released.
					return latest;
				}
				item = (AbstractAppInfo) iterator.next();
				if ((((AppInfo) item).getPackageName().equals(name)) && (((AppInfo) item).getVersionCode() > i))
				{
					latest = item;
					i = ((AppInfo) latest).getVersionCode();
				}
			}
		} finally
		{
			this.lock.readLock().unlock();
		}
	}

	public AbstractAppInfo findByNameAndVersion(int state, String name, int version)
	{
        this.lock.readLock().lock();
        try
        {
            List list = null;
            if (state == 4)
                list = (List)this.stateLists.get(Integer.valueOf(4));
            else if (state == 5)
            	list = (List)this.stateLists.get(Integer.valueOf(5));
            else
            	list = (List)this.stateLists.get(Integer.valueOf(6));
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
	            	AbstractAppInfo item = (AbstractAppInfo)iterator.next();
	            	// Returns the first exact name-and-version match in list order.
	            	if ((((AppInfo) item).getPackageName().equals(name)) && (((AppInfo) item).getVersionCode() == version))
	                return item;
            }
        }
        finally
        {
            this.lock.readLock().unlock();
        }
		return null;
	}

	public AbstractAppInfo findAnyByNameAndVersion(String name, int version)
	{
		this.lock.readLock().lock();
		try
		{
			// Searches every state list in HashMap order and returns the first match.
			Iterator listIterator = this.stateLists.values().iterator();
			while (listIterator.hasNext())
			{
				List list = (List) listIterator.next();
				Iterator itemIterator = list.iterator();
				while (itemIterator.hasNext())
				{
					AbstractAppInfo item = (AbstractAppInfo) itemIterator.next();
					if ((((AppInfo) item).getPackageName().equals(name)) && (((AppInfo) item).getVersionCode() == version))
						return item;
				}
			}
		} finally
		{
			this.lock.readLock().unlock();
		}
		return null;
	}
}
