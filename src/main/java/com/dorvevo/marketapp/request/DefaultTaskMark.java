package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.PagedTaskMark;

/**
 * 说说列表（qt=1300）。
 */
public class DefaultTaskMark extends PagedTaskMark {
}
