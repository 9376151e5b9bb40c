package com.dorvevo.marketmob.task.mark;

/**
 * 统计已安装软件列表（sw_info）的任务标记。
 */
public class SwInfo extends LoadEvent {
}
