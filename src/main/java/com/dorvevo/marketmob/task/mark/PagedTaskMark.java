package com.dorvevo.marketmob.task.mark;

/**
 * 分页加载的列表的任务标记。
 */
public class PagedTaskMark extends TaskMark {
}
