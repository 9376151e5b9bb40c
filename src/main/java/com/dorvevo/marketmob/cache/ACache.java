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

  private void evictExpired(CacheConfig config) {
    List wraper = new ArrayList(this.entries.values());
    Collections.sort(wraper, new CreateTimeComparator());
    long now = System.currentTimeMillis();
    for (Object o : wraper) {
      CacheInfo wp = (CacheInfo) o;
      if ((!contains(wp.getCid())) || (now - wp.getCreateTime() >= config.getExpireTime()))
        removeEntry(wp);
    }
  }

  private volatile boolean initialized;

  private final void removeEntry(CacheInfo wraper) {
    entries.remove(wraper.getCid());
    removeValue(wraper.getCid());
  }

  private void evictIfNeeded() {
    if (entries.size() > config.getMaxCount()) {
      this.lock.writeLock().lock();
      try {
        evictExpired(config);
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
    List wraper = new ArrayList(entries.values());
    Collections.sort(wraper, new LastVisitComparator());

    int maxCount = (int) (config.getMaxCount() * config.getShrinkRatio());
    for (Object w : wraper) {
      if (entries.size() <= maxCount)
        break;
      CacheInfo cw = (CacheInfo) w;
      removeEntry(cw);
    }
  }

  private void evictFifo() {
    List wraper = new ArrayList(this.entries.values());

    Collections.sort(wraper, new CreateTimeComparator());
    int maxCount = (int) (this.config.getMaxCount() * this.config.getShrinkRatio());
    for (Object w : wraper) {
      if (entries.size() <= maxCount)
        break;
      CacheInfo cw = (CacheInfo) w;
      removeEntry(cw);
    }
  }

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
    if (value == null)
      return;
    this.lock.writeLock().lock();
    try {
      evictIfNeeded();
      if (store(cId, value)) {
        CacheInfo wp = new CacheInfo(cId);
        entries.put(cId, wp);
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
      CacheInfo wp = (CacheInfo) entries.get(cId);
      if (wp == null)
        return null;
      wp.setLastVisit(System.currentTimeMillis());
      value = readValue(cId);
      if (value != null)
        return value;
      // the stored value is gone: switch to the write lock and drop the entry
      this.lock.readLock().unlock();
      this.lock.writeLock().lock();
      try {
        removeEntry(wp);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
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

  public final void clear() {
    if (!initialized)
      return;
    this.lock.writeLock().lock();
    try {
      List wpList = new ArrayList(entries.values());
      for (Object item : wpList) {
        CacheInfo wp = (CacheInfo) item;
        removeEntry(wp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.writeLock().unlock();
    }
  }

  protected abstract Object readValue(long cId);
}
