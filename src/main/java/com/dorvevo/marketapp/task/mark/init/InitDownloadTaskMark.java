package com.dorvevo.marketapp.task.mark.init;

import com.dorvevo.marketmob.task.mark.LoadEvent;

/**
 * 启动时从数据库恢复下载队列的任务标记。
 */
public class InitDownloadTaskMark extends LoadEvent {

	// 新建时尚未加载（状态不为 0），启动时才会读取下载队列
	public InitDownloadTaskMark() {
		setState(2);
	}
}
