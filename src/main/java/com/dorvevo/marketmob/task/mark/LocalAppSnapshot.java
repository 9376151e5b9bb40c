package com.dorvevo.marketmob.task.mark;

/**
 * 检查本机已安装软件变化并上报的任务标记。
 */
public class LocalAppSnapshot extends LoadEvent {
}
