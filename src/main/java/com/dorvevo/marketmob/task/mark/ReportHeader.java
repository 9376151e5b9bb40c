package com.dorvevo.marketmob.task.mark;

/**
 * 记录一次下载失败的任务标记。
 */
public class ReportHeader extends LoadEvent {
}
