/*
 * Base cache that keeps an index of CacheInfo records keyed by cId, while subclasses own the
 * actual value storage through the abstract prepareStorage, loadEntries, store, readValue,
 * removeValue and contains hooks. init must run once before put or get, since it prepares storage
 * and fills the index from whatever storage already holds. put evicts first, then stores and
 * indexes; get reads through the index and drops entries whose stored value has vanished. One
 * read/write lock guards the index and the storage calls.
 */
package com.dorvevo.marketmob.cache;

import com.dorvevo.marketmob.AMApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 所有缓存类的基类。
 */
public abstract class ACache {

  /**
   * Index of cId to CacheInfo; a cId is listed here only after store succeeded or loadEntries
   * found it.
   */
  protected Map entries = new HashMap();
  private ReadWriteLock lock = new ReentrantReadWriteLock(false);
  protected String mark;
  protected AMApplication application;
  protected CacheConfig config;

  public ACache(AMApplication application, String cacheMark, CacheConfig cacheConfig) {
    this.mark = cacheMark;
    this.application = application;
    this.config = cacheConfig;
  }

  /**
   * Removes every entry that contains rejects or whose age reached the expire time, e.g.
   * expireTime 60000 and an entry created 70 s ago goes.
   */
  private void evictExpired(CacheConfig config) {
    List infos = new ArrayList(this.entries.values());
    Collections.sort(infos, new CreateTimeComparator());
    long now = System.currentTimeMillis();
    for (Object o : infos) {
      CacheInfo info = (CacheInfo) o;
      if ((!contains(info.getCid())) || (now - info.getCreateTime() >= config.getExpireTime()))
        removeEntry(info);
    }
  }

  private volatile boolean initialized;

  private final void removeEntry(CacheInfo info) {
    entries.remove(info.getCid());
    removeValue(info.getCid());
  }

  /**
   * Runs inside put's write lock; the write lock is reentrant, so taking it again here does not
   * block.
   */
  private void evictIfNeeded() {
    if (entries.size() > config.getMaxCount()) {
      this.lock.writeLock().lock();
      try {
        evictExpired(config);
        // Config strings pick the policy, and any value other than the LRU or FIFO string falls
        // back to LRU.
        if (entries.size() > config.getMaxCount())
          if (config.getArith().equals("arith_lru"))
            evictLru();
          else if (config.getArith().equals("arith_fifo"))
            evictFifo();
          else
            evictLru();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        this.lock.writeLock().unlock();
      }
    }
  }

  private void evictLru() {
    List infos = new ArrayList(entries.values());
    Collections.sort(infos, new LastVisitComparator());

    // Shrinks below the limit rather than to it, e.g. maxCount 100 and ratio 0.75 removes entries
    // in LastVisitComparator order until 75 remain.
    int maxCount = (int) (config.getMaxCount() * config.getShrinkRatio());
    for (Object w : infos) {
      if (entries.size() <= maxCount)
        break;
      CacheInfo info = (CacheInfo) w;
      removeEntry(info);
    }
  }

  private void evictFifo() {
    List infos = new ArrayList(this.entries.values());

    Collections.sort(infos, new CreateTimeComparator());
    // Same target as evictLru, but entries go in CreateTimeComparator order.
    int maxCount = (int) (this.config.getMaxCount() * this.config.getShrinkRatio());
    for (Object w : infos) {
      if (entries.size() <= maxCount)
        break;
      CacheInfo info = (CacheInfo) w;
      removeEntry(info);
    }
  }

  /**
   * Sets the flag before preparing storage, so a second call throws even if the first one failed
   * partway.
   */
  public final void init() {
    if (initialized)
      throw new IllegalStateException("init cache: " + mark + " twice ?");
    this.initialized = true;
    prepareStorage();
    loadEntries(entries);
  }

  @SuppressWarnings("unchecked")
  public final void put(long cId, Object value) {
    if (!initialized)
      throw new IllegalStateException("init cache first. mark: " + mark);
    // Null values are ignored, so a stored value is never null.
    if (value == null)
      return;
    this.lock.writeLock().lock();
    try {
      evictIfNeeded();
      // The index is only updated when the subclass reports the store succeeded, keeping index and
      // storage in step.
      if (store(cId, value)) {
        CacheInfo info = new CacheInfo(cId);
        entries.put(cId, info);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.writeLock().unlock();
    }
  }

  protected abstract void loadEntries(Map entries);

  public abstract boolean contains(long cId);

  public final Object get(long cId) {
    if (!initialized)
      throw new IllegalStateException("init cache first. mark: " + mark);
    this.lock.readLock().lock();
    Object value = null;
    try {
      CacheInfo info = (CacheInfo) entries.get(cId);
      if (info == null)
        return null;
      // Touching the visit time under the read lock is what LRU eviction later sorts on.
      info.setLastVisit(System.currentTimeMillis());
      value = readValue(cId);
      if (value != null)
        return value;
      // the stored value is gone: switch to the write lock and drop the entry
      this.lock.readLock().unlock();
      this.lock.writeLock().lock();
      try {
        removeEntry(info);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Re-acquiring the read lock before releasing the write lock keeps the outer finally's
        // read unlock balanced.
        this.lock.readLock().lock();
        this.lock.writeLock().unlock();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.readLock().unlock();
    }
    return value;
  }

  protected abstract void prepareStorage();

  public abstract boolean store(long cId, Object value);

  protected abstract Object removeValue(long cId);

  /**
   * An uninitialized cache has nothing indexed, so clearing it is skipped.
   */
  public final void clear() {
    if (!initialized)
      return;
    this.lock.writeLock().lock();
    try {
      List infos = new ArrayList(entries.values());
      for (Object item : infos) {
        CacheInfo info = (CacheInfo) item;
        removeEntry(info);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.writeLock().unlock();
    }
  }

  protected abstract Object readValue(long cId);
}
