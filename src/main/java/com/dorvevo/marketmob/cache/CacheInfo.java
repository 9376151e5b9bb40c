/*
 * Holds a cache entry's cid plus its creation and last-visit timestamps, which the two comparators
 * in this package use to order entries.
 */
package com.dorvevo.marketmob.cache;

public class CacheInfo {

  private long cid;
  private long createTime;
  private long lastVisit;

  public CacheInfo(long cId) {
    this(cId, System.currentTimeMillis());
  }

  public CacheInfo(long cId, long createTime) {
    this.cid = cId;
    this.createTime = createTime;
    // Starts lastVisit at createTime, so an entry that was never visited sorts by its creation
    // moment.
    this.lastVisit = createTime;
  }

  public long getCid() {
    return this.cid;
  }

  public void setLastVisit(long lastVisit) {
    this.lastVisit = lastVisit;
  }

  public long getLastVisit() {
    return this.lastVisit;
  }

  public long getCreateTime() {
    return this.createTime;
  }

  @Override
  public String toString() {
    return "CInfoWraper [cid=" + this.cid + ", crateTime=" + this.createTime + ", lastVisit=" + this.lastVisit + "]";
  }
}
