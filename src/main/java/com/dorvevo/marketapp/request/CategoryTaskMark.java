package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.ListTaskMark;

/**
 * 游戏分类列表。
 */
public class CategoryTaskMark extends ListTaskMark {
}
