package com.dorvevo.marketmob.task.mark;

/**
 * 一次加载全部数据的列表的任务标记。
 */
public class ListTaskMark extends TaskMark {
}
