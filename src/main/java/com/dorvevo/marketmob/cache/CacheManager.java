/*
 * Hands out caches by mark, built lazily from registered CacheConfig objects. Each map first holds
 * the config a register call put under a mark, and getOrCreate replaces it with the built cache
 * instance on first request. The shared lock makes registration and lazy creation exclusive while
 * lookups of already built caches share the read lock.
 */
package com.dorvevo.marketmob.cache;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.cache.image.ImageMemCache;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 缓存管理类。
 */
public class CacheManager {
  private AMApplication application;
  /**
   * Values are a CacheConfig until first use, then the ACache built from it.
   */
  private Map memConfigs = new HashMap();// 存放缓存类名配置的集合。
  private Map locConfigs = new HashMap();// 存放缓存类名配置的集合。
  private ReadWriteLock lock = new ReentrantReadWriteLock(false);

  public CacheManager(AMApplication application) {
    this.application = application;
  }

  /**
   * Needs the configured class to have a public (AMApplication, String, CacheConfig) constructor;
   * any reflection or init failure gives null.
   */
  private ACache createCache(AMApplication application, String cacheMark, CacheConfig cacheConfig) {
    ACache cache = null;
    try {
      if (cacheConfig != null) {
        String className = cacheConfig.getClassName();
        Class clazz = Class.forName(className);

        Constructor constructor = clazz.getConstructor(new Class[] { AMApplication.class, String.class, CacheConfig.class });
        cache = (ACache) constructor.newInstance(new Object[] { application, cacheMark, cacheConfig });
        cache.init();
      }
    } catch (Exception e) {
      e.printStackTrace();
      cache = null;
    }
    return cache;
  }

  /**
   * The map is checked again under the write lock because another thread may have built the cache
   * between releasing the read lock and taking the write lock.
   */
  private ACache getOrCreate(Map configMap, String cacheMark) {
    ACache cache = null;
    this.lock.readLock().lock();
    try {
      Object config = configMap.get(cacheMark);
      if ((config instanceof ACache)) {
        cache = (ACache) config;
        return cache;
      }
      this.lock.readLock().unlock();
      this.lock.writeLock().lock();
      try {
        config = configMap.get(cacheMark);
        if ((config instanceof ACache))
          cache = (ACache) config;
        else {
          // With no registered config the value is null and createCache returns null, so nothing
          // is stored and the caller gets null.
          cache = createCache(this.application, cacheMark, (CacheConfig) config);
          if (cache != null)
            configMap.put(cacheMark, cache);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Read lock taken back before the write lock is released, so the outer finally's unlock
        // matches.
        this.lock.readLock().lock();
        this.lock.writeLock().unlock();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.readLock().unlock();
    }
    return cache;
  }

  /**
   * Marks never requested still map to a CacheConfig and are skipped, as are non-MemCache
   * instances.
   */
  private void clearCaches(Map configMap) {
    List configList = new ArrayList(configMap.values());
    for (Object object : configList)
      if ((object instanceof MemCache))
        ((MemCache) object).clear();
  }

  public ImageMemCache getImageMemCache(String cacheMark) {
    // The configured class must be ImageMemCache or a subclass for this cast to hold.
    return (ImageMemCache) getOrCreate(this.memConfigs, cacheMark);
  }

  public void clearMemCaches() {
    clearCaches(this.memConfigs);
  }

  public void registerMemConfig(String cacheMark, CacheConfig cacheConfig) {
    this.lock.writeLock().lock();
    try {
      this.memConfigs.put(cacheMark, cacheConfig);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.writeLock().unlock();
    }
  }

  public LocCache getLocCache(String cacheMark) {
    return (LocCache) getOrCreate(this.locConfigs, cacheMark);
  }

  public void registerLocConfig(String cacheMark, CacheConfig cacheConfig) {
    this.lock.writeLock().lock();
    try {
      this.locConfigs.put(cacheMark, cacheConfig);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.lock.writeLock().unlock();
    }
  }
}
