package com.dorvevo.marketmob.cache;

/**
 * 一个缓存的配置（来自 cache_configs.xml）：缓存类名、淘汰后保留的比例、最大条数、存活时间（毫秒）、
 * 淘汰算法（arith_lru / arith_fifo）和本地缓存目录名。
 */
public class CacheConfig {
	private String className;
	private double shrinkRatio;
	private int maxCount;
	private long expireTime;
	private String arith;
	private String dirName;

	public CacheConfig(String className, double cacheRate, int maxCount, long liveTime, String arith, String dir) {
		this.className = className;
		this.shrinkRatio = cacheRate;
		this.maxCount = maxCount;
		this.expireTime = liveTime;
		this.arith = arith;
		this.dirName = dir;
	}

	public String getClassName() {
		return className;
	}

	public double getShrinkRatio() {
		return shrinkRatio;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getArith() {
		return arith;
	}

	public String getDirName() {
		return dirName;
	}
}
