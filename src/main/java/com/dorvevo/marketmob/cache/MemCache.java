/*
 * Keeps cache values in a HashMap keyed by Long cId, alongside the base class index. Values of any
 * type are accepted and store always succeeds.
 */
package com.dorvevo.marketmob.cache;

import com.dorvevo.marketmob.AMApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MemCache extends ACache {
  private HashMap memoryStore = new HashMap();

  public MemCache(AMApplication application, String cacheMark, CacheConfig config) {
    super(application, cacheMark, config);
  }

  @Override
  protected void loadEntries(Map entries) {
    // Indexes whatever memoryStore holds at init time.
    Iterator iterator = memoryStore.keySet().iterator();
    while (iterator.hasNext()) {
      Long cId = (Long) iterator.next();
      CacheInfo info = new CacheInfo(cId.longValue());
      entries.put(cId, info);
    }
  }

  @Override
  public boolean contains(long cId) {
    boolean containsKey = this.entries.containsKey(Long.valueOf(cId));
    Object value = readValue(cId);
    // Counts as present only when the index lists the cId and a non-null value is stored.
    return (value != null) && (containsKey);
  }

  @Override
  protected void prepareStorage() {
  }

  @Override
  public boolean store(long cId, Object value) {
    memoryStore.put(Long.valueOf(cId), value);
    return true;
  }

  @Override
  protected Object removeValue(long cId) {
    return memoryStore.remove(Long.valueOf(cId));
  }

  @Override
  protected Object readValue(long cId) {
    return memoryStore.get(Long.valueOf(cId));
  }
}
