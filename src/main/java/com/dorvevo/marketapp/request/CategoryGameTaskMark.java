package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.ListTaskMark;

/**
 * 专题分类列表。
 */
public class CategoryGameTaskMark extends ListTaskMark {
}
