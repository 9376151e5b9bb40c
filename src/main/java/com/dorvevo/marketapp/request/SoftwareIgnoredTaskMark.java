package com.dorvevo.marketapp.request;

import com.dorvevo.marketmob.task.mark.ListTaskMark;

/**
 * 已忽略更新的应用列表。
 */
public class SoftwareIgnoredTaskMark extends ListTaskMark {
}
