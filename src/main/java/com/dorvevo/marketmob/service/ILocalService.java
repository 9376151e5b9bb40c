/*
 * Declares a contract extending BaseService. Its methods take cache keys, directories, item lists
 * and tracking info, and return raw Lists, byte arrays, an int or a boolean. Most report failure
 * through ServiceException. The raw List returns leave the element type to each implementation, so
 * callers must cast what they read.
 */
package com.dorvevo.marketmob.service;

import com.dorvevo.common.apk.InstallCallback;
import com.dorvevo.marketmob.model.AbstractSoftware;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.cache.image.ImageInfo;

import java.util.List;

public abstract interface ILocalService extends BaseService {

    /**
     * 初始化本地软件列表
     */
    public abstract List initSoftwareInfoList(String cacheKey, boolean containSystem,
            boolean containLabel, boolean needSignature, boolean needMd5);

    /**
     * 初始化本地无更新的软件列表
     *
     * @throws ServiceException
     */
    public abstract List initLocalNoUpdateSoftwareList() throws ServiceException;

    public abstract List getLocalCopyNotNeedUpdateSoftwareSummaryList() throws ServiceException;

    /**
     * 初始化已安装软件分类
     */
    public abstract void checkInstalledSoftwareInfo(int submitSource) throws ServiceException;

    /**
     * 初始化系统安全信息
     */
    public abstract int checkSelfSafety() throws ServiceException;

    /**
     * 批量安装软件
     */
    public abstract void batchInstallApk(List<AbstractSoftware> items, InstallCallback installCallback);

    /**
     * 批量转移软件
     *
     * @throws ServiceException
     */
    public abstract List batchMoveSoftware(List<ImageAppItem> items, String targetDir)
            throws ServiceException;

    /**
     * 批量备份软件
     *
     * @throws ServiceException
     */
    public abstract List batchBackupSoftware(List<ImageAppItem> items) throws ServiceException;

    /**
     * Like initSoftwareInfoList, this method declares no checked exception, so implementations
     * cannot throw ServiceException from it.
     */
    public abstract List initLocalApkInfoList(String cacheKey, String baseDir,
            boolean refreshLabels);

    public abstract byte[] getImageResource(ImageInfo image) throws ServiceException;

    /**
     * Reports its outcome as a boolean instead of throwing.
     */
    public abstract boolean reportLog();

    public abstract void recordDownloadFailInfo(TrackingInfo info);

    public abstract void reportDownloadFailInfo() throws ServiceException;

    /**
     * Lacks the abstract keyword that its siblings carry, but as an interface method it is
     * abstract all the same.
     */
    public void updateCandidateAddressInfo(String host) throws ServiceException;
}
