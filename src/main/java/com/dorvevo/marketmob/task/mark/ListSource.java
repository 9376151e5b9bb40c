package com.dorvevo.marketmob.task.mark;

/**
 * 应用列表的数据来源标记（应用缓存中一组列表的键）。
 */
public class ListSource extends TaskMark {
}
