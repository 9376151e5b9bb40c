/*
 * Disk-backed cache that keeps each value as a byte array in its own file, named by the decimal
 * cId, inside a directory under the application's cache dir. prepareStorage creates the directory,
 * and loadEntries then rebuilds the index from the files found there. Values must be byte arrays;
 * storage calls run under the base class lock.
 */
package com.dorvevo.marketmob.cache;

import com.dorvevo.marketmob.AMApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class LocCache extends ACache {

  /**
   * Set by prepareStorage, so file operations work only after init.
   */
  private String cacheDir;

  public LocCache(AMApplication application, String cacheMark, CacheConfig config) {
    super(application, cacheMark, config);
  }

  private byte[] readFile(File file) {
    byte[] bytes = null;
    BufferedInputStream bin = null;
    try {
      // Any read failure is printed and null is returned, which makes get drop the entry.
      bin = new BufferedInputStream(new FileInputStream(file), 8 * 1024);
      ByteArrayOutputStream stream = new ByteArrayOutputStream(16 * 1024);
      byte[] buffer = new byte[4 * 1024];
      int n;

      while ((n = bin.read(buffer)) != -1) {
        stream.write(buffer, 0, n);
      }

      bytes = stream.toByteArray();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != bin)
          bin.close();
      } catch (IOException e) {
      }
    }
    return bytes;
  }

  @Override
  protected void loadEntries(Map entries) {
    File file = new File(this.cacheDir);
    File[] files = file.listFiles();
    if (files != null)
      for (File entryFile : files) {
        // A file name that is not a decimal number makes parseLong throw, which ends init.
        long cId = Long.parseLong(entryFile.getName());
        // The file's last-modified time is passed to CacheInfo, so entries loaded from disk keep
        // an age across runs.
        CacheInfo info = new CacheInfo(cId, entryFile.lastModified());
        entries.put(cId, info);
      }
  }

  @Override
  public boolean contains(long cId) {
    // Checks only the index; a deleted file is caught later when get reads null.
    return this.entries.containsKey(cId);
  }

  /**
   * Returns false on null input or any write failure, so put leaves the cId unindexed.
   */
  public boolean writeFile(long cId, byte[] value) {
    if (value == null) {
      return false;
    }

    BufferedOutputStream bos = null;
    try {
      bos = new BufferedOutputStream(new FileOutputStream(this.cacheDir + File.separator + cId), 8 * 1024);
      bos.write(value);

      bos.flush();

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != bos)
          bos.close();
      } catch (IOException e) {
      }
    }
    return false;
  }

  @Override
  protected void prepareStorage() {
    this.cacheDir = application.getPackageHelper().getCacheDir() + File.separator + this.config.getDirName();

    File cacheFileDir = new File(this.cacheDir);
    if (!cacheFileDir.exists())
      cacheFileDir.mkdirs();
  }

  @Override
  public boolean store(long cId, Object value) {
    return writeFile(cId, (byte[]) value);
  }

  @Override
  protected Object removeValue(long cId) {
    return deleteFile(cId);
  }

  @Override
  protected Object readValue(long cId) {
    return readEntry(cId);
  }

  /**
   * Always returns null; the removed bytes are not read back.
   */
  protected byte[] deleteFile(long cId) {
    File file = new File(this.cacheDir + File.separator + cId);
    file.delete();
    return null;
  }

  protected byte[] readEntry(long cId) {
    byte[] entry = null;
    File file = new File(this.cacheDir + File.separator + cId);
    if (file.exists())
      entry = readFile(file);
    return entry;
  }
}
