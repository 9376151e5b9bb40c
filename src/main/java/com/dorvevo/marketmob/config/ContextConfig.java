/*
 * Serializable holder for the client's context values: identifiers, app and firmware versions,
 * screen and device details, locale, authorization and a few boolean preferences. Every setter
 * stores its argument unchanged and every getter returns the field, so no field is checked or
 * derived from another. Some fields, such as smt, language and createShortcutNotify, have setters
 * but no getters and are read back only through toString.
 */
package com.dorvevo.marketmob.config;

import java.io.Serializable;

public class ContextConfig implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized instances readable after compatible field
   * changes; changing it makes those streams fail with InvalidClassException.
   */
  private static final long serialVersionUID = 391014354442902238L;

  private String vid;
  private String cid;
  private String smt;
  private String version;
  private int versionCode;
  private String firmware;
  private String sdkVersion;
  private String resolution;
  private String abi;
  private String density;
  private String model;
  private String imei;
  private String simId;
  private String runType;
  private String authorization;
  private String language;

  /**
   * Numeric version kept apart from the String version and the int versionCode; nothing here keeps
   * the three in step, so each must be set on its own.
   */
  private double fVersion;

  // protocol version.
  private String protocolVersion = "1.0";

  /**
   * None of the boolean fields below has an initializer, so all of them start false.
   */
  private boolean autoMarketUpdate;
  private boolean autoSoftwareUpdate;
  private boolean createShortcutNotify;
  private String userId;
  private boolean showExemption;

  /**
   * Defaults to 0, which is also an int field's implicit value; setPermiInstall accepts any int.
   */
  private int permiInstall = 0;

  private String mac;

  /**
   * 市场适配版本号。
   */
  private String marketAdaptVer;
  
  /**
   * Like protocolVersion, this starts as "1.0", so these are the only String fields that are
   * non-null before any setter runs.
   */
  private String tutorialVersion = "1.0";

  /**
   * Leaves every field at its declared default; callers fill in the rest through setters.
   */
  public ContextConfig() {
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Writes fVersion, not the String version field, even though the parameter is named version.
   */
  public void setFVersion(double version) {
    this.fVersion = version;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setAutoMarketUpdate(boolean autoMarketUpdate) {
    this.autoMarketUpdate = autoMarketUpdate;
  }

   /**
    * Returns null until setMarketAdaptVer is called, since the field has no initializer.
    */
   public String getMarketAdaptVer()
  {
    return marketAdaptVer;
  }

  public void setPermiInstall(int permiInstall) {
    this.permiInstall = permiInstall;
  }

  public void setMarketAdaptVer(String marketAdaptVer) {
    this.marketAdaptVer = marketAdaptVer;
  }

  public void setCreateShortcutNotify(boolean createShortcutNotify) {
    this.createShortcutNotify = createShortcutNotify;
  }

  public String getVid() {
    return vid;
  }

  public void setVid(String vid) {
    this.vid = vid;
  }

  public void setAutoSoftwareUpdate(boolean autoSoftwareUpdate) {
    this.autoSoftwareUpdate = autoSoftwareUpdate;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public void setShowExemption(boolean showExemption) {
    this.showExemption = showExemption;
  }

  public String getVersion() {
    return this.version;
  }

  public void setSmt(String smt) {
    this.smt = smt;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getFirmware() {
    return firmware;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  public String getResolution() {
    return resolution;
  }

  public void setResolution(String resolution) {
    this.resolution = resolution;
  }

  public String getDensity() {
    return density;
  }

  public void setDensity(String density) {
    this.density = density;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getImei() {
    return imei;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public String getSimId() {
    return simId;
  }

  public void setSimId(String simId) {
    this.simId = simId;
  }

  public String getRunType() {
    return runType;
  }

  public void setRunType(String runType) {
    this.runType = runType;
  }

  public String getAuthorization() {
    return authorization;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public int getPermiInstall() {
    return permiInstall;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getProtocolVersion() {
    return protocolVersion;
  }

  /**
   * Replaces the "1.0" default; passing null makes getProtocolVersion return null.
   */
  public void setProtocolVersion(String protocolVersion) {
    this.protocolVersion = protocolVersion;
  }
  
  public String getTutorialVersion() {
    return tutorialVersion;
  }

  public void setTutorialVersion(String tutorialVersion) {
    this.tutorialVersion = tutorialVersion;
  }

  public String getAbi() {
    return abi;
  }

  public void setAbi(String abi) {
    this.abi = abi;
  }

  public void setMac(String mac)
  {
    this.mac = mac;
  }
  
  public boolean isAutoMarketUpdate() {
    return this.autoMarketUpdate;
  }

  @Override
  public String toString() {
    // Prints every field except userId, including authorization, imei and mac exactly as stored;
    // null Strings appear as the text null.
    return "ContextConfig [vid=" + vid + ", cid=" + cid + ", smt=" + smt + ", version=" + version + ", versionCode=" + versionCode + ", firmware=" + firmware + ", sdkVersion="
        + sdkVersion + ", resolution=" + resolution + ", abi=" + abi + ", density=" + density + ", model=" + model + ", imei=" + imei + ", simId=" + simId + ", runType=" + runType
        + ", authorization=" + authorization + ", language=" + language + ", permiInstall=" + permiInstall + ", protocolVersion=" + protocolVersion
        + ", tutorialVersion=" + tutorialVersion + ", autoMarketUpdate=" + autoMarketUpdate + ", autoSoftwareUpdate=" + autoSoftwareUpdate
        + ", createShortcutNotify=" + createShortcutNotify + ", fVersion=" + fVersion + ", showExemption=" + showExemption + ", mac=" + mac + ", marketAdaptVer="
        + marketAdaptVer + "]";
  }

  /**
   * Returns 0.0 until setFVersion runs.
   */
  public double getFVersion() {
    return this.fVersion;
  }

  public boolean isAutoSoftwareUpdate() {
    return this.autoSoftwareUpdate;
  }

  public boolean isShowExemption() {
    return this.showExemption;
  }

  public String getMac()
  {
    return mac;
  }
}
