package com.dorvevo.marketapp.bean;

/**
 * 本地 apk 文件对应的应用。
 */
public class ApkFileItem extends AppItem {
}
