/*
 * Holds market-wide behaviour switches with their defaults: update checking on wifi, push sound,
 * disclaimer display, automatic download and install, deleting files after install, the APK
 * directory and a language mark. Accessors are uneven: some fields have both, some only a setter,
 * some only a getter. lastCheckUpdate has neither, so it is visible only in toString.
 */
package com.dorvevo.marketmob.config;

public class MarketConfig {
  private boolean autoCheckSoftwareUpdateInWifi;           // 是否在wifi下自动检测更新
  /**
   * With only a getter and no setter, this stays true on every instance.
   */
  private boolean hasPushSound = true;                     // 是否在消息提示时有声音
  /**
   * Has a setter but no getter, so the value is read back only through toString.
   */
  private boolean exemptionAllow = false;                  // 是否显示免责声明页
  private boolean autoInstall = true;                      // 是否自动下载安装
  private boolean downloadInAllNetwork = true;             // 是否在任意网络下都自动下载
  /**
   * With only a getter and no setter, this stays false on every instance.
   */
  private boolean economyMode = false;                     // 流量节省设置
  private boolean delDownloadAfterInstall = true;          // 安装后是否删除下载文件，默认是删除
  /**
   * No setter exists, so getMaxContextReinit returns 900000 for every instance.
   */
  private long maxContextReinit = 900000;
  /**
   * Has no accessor at all, so it stays 0 and shows up only in toString.
   */
  private long lastCheckUpdate;                            // 上次检测软件、市场更新的时间
  private String localApkDir;                               // apk存放的目录
  /**
   * Starts at 3, and setAppLangMark accepts any int without checking it.
   */
  private int appLangMark = 3;
  private boolean needSwitchToInstall = true;

  public MarketConfig() {
  }
  
  public void setAppLangMark(int mark) {
    this.appLangMark = mark;
  }

  public void setLocalApkDir(String dir) {
    this.localApkDir = dir;
  }

  public void setAutoCheckSoftwareUpdateInWifi(boolean autoCheckSoftwareUpdateInWifi) {
    this.autoCheckSoftwareUpdateInWifi = autoCheckSoftwareUpdateInWifi;
  }

  public boolean isHasPushSound() {
    return hasPushSound;
  }

  public void setExemptionAllow(boolean exemptionAllow) {
    this.exemptionAllow = exemptionAllow;
  }

  public boolean isAutoCheckSoftwareUpdateInWifi() {
    return autoCheckSoftwareUpdateInWifi;
  }

  public boolean isDownloadInAllNetwork() {
    return this.downloadInAllNetwork;
  }

  public void setDownloadInAllNetwork(boolean downloadInAllNetwork) {
    this.downloadInAllNetwork = downloadInAllNetwork;
  }

  public void setAutoInstall(boolean autoInstall) {
    this.autoInstall = autoInstall;
  }

  public boolean isAutoInstall() {
    return this.autoInstall;
  }

  public int getAppLangMark() {
    return this.appLangMark;
  }

  public void setDelDownloadAfterInstall(boolean delDownloadAfterInstall) {
    this.delDownloadAfterInstall = delDownloadAfterInstall;
  }

  public long getMaxContextReinit() {
    return this.maxContextReinit;
  }
  
  public void setNeedSwitchToInstall(boolean need) {
      this.needSwitchToInstall = need;
  }

  public boolean isDelDownloadAfterInstall() {
    return this.delDownloadAfterInstall;
  }
  
  public boolean isNeedSwitchToInstall() {
      return this.needSwitchToInstall;
  }

  public boolean isEconomyMode() {
    return economyMode;
  }

  @Override
  public String toString() {
    // Prints every field, including those that have no getter, such as exemptionAllow, localApkDir
    // and lastCheckUpdate.
    return "MarketConfig [autoCheckSoftwareUpdateInWifi=" + autoCheckSoftwareUpdateInWifi + ", hasPushSound=" + hasPushSound + ", exemptionAllow=" + exemptionAllow + ", autoInstall="
        + autoInstall + ", downloadInAllNetwork=" + downloadInAllNetwork + ", economyMode=" + economyMode + ", delDownloadAfterInstall=" + delDownloadAfterInstall
        + ", maxContextReinit=" + maxContextReinit + ", lastCheckUpdate=" + lastCheckUpdate + ", localApkDir=" + localApkDir
        + ", appLangMark=" + appLangMark + ", needSwitchToInstall=" + needSwitchToInstall + "]";
  }
}
