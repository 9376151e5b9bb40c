/*
 * Extends the generic item cache with a query, run under the read lock, that returns the cached
 * items whose state equals a given value.
 */
package com.dorvevo.marketfac.cache;

import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.itemcache.ItemCache;
import com.dorvevo.marketmob.itemcache.ItemListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacadeListCache extends ItemCache{

	public FacadeListCache(AMApplication application, ItemListener itemListener) {
		super(application, itemListener);
	}
	
	public List getItemsByState(int state){
		lock.readLock().lock();
		try{
			List list = new ArrayList();
			// Iterates over a copy of the map's values; every cached value must be a FacadeItem,
			// or the cast throws.
			Iterator iterator = new ArrayList(itemsById.values()).iterator();
			while (iterator.hasNext()){
				FacadeItem facadeItem = (FacadeItem)iterator.next();
				if(facadeItem.getState() == state)
					list.add(facadeItem);
			}
			// Returns an empty list when no item matches the state.
			return list;
		}finally
        {
            lock.readLock().unlock();
        }
	}
}
