package com.dorvevo.marketmob.task.mark;

/**
 * 上报下载失败记录的任务标记。
 */
public class ServerReport extends LoadEvent {
}
