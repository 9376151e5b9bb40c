package com.dorvevo.marketmob.task.mark;

/**
 * 上报使用日志的任务标记。
 */
public class ClientReport extends LoadEvent {
}
