package com.dorvevo.marketapp.bean;

/**
 * 管理列表中只以应用编号（itemId）指代的下载任务。
 */
public class DownloadTask extends TaskItem {
}
