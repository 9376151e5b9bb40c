package com.dorvevo.marketmob.model;

/**
 * 本地软件（已安装的应用或 apk 文件）的基类。
 */
public abstract class AbstractSoftware extends BaseModel {
}
