package com.dorvevo.marketmob.request;

/**
 * 任务标记缓存的基类。
 */
public abstract class BaseCache {
}
