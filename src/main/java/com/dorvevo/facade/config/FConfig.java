package com.dorvevo.facade.config;

import java.io.Serializable;

public class FConfig implements Serializable {
  private String des;
  private String fpath;
  private double fversion;
  private long versionCode;
  private String mpname;
  private String name;
  private String rawname;
  private String time;
  
  public String getName() {
	return name;
}
  public void setFversion(double fversion) {
	this.fversion = fversion;
  }
  public void setVersionCode(long versionCode) {
	this.versionCode = versionCode;
  }
  public void setName(String name) {
	this.name = name;
}
  public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
  public String getFpath() {
    return this.fpath;
  }
  public void setFpath(String fpath) {
    this.fpath = fpath;
  }
  public String getDes() {
    return this.des;
  }
  public void setDes(String des) {
    this.des = des;
  }
  public String getMpname() {
    return this.mpname;
  }
  public void setMpname(String mpname) {
    this.mpname = mpname;
  }
  public double getFversion() {
    return this.fversion;
  }
  
@Override
public String toString() {
	return "FConfig [des=" + des + ", fpath=" + fpath + ", fversion="
			+ fversion + ", mpname=" + mpname + ", name=" + name + ", time="
			+ time + "]";
}
  
public void setRawname(String rawname) {
	this.rawname = rawname;
}
public long getVersionCode() {
	return versionCode;
}
public String getRawname() {
	return rawname;
}

}
