package com.dorvevo.facade;

import java.io.Serializable;

public abstract class StyleBase implements Serializable {
	private String id;
	private String rtype; // drawable;dimen;color;color_list
	private String rawtype; // 非空时代替rtype作为资源表的键
	private String source; // 资源名，多个时以逗号分隔
	private boolean multiple = false;
	private boolean wildcard = false;
	private String dimenType; // rtype为dimen时使用：int或float
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}
	public String getRtype() {
		return rtype;
	}
	public void setRtype(String rtype) {
		this.rtype = rtype;
	}
	public void setWildcard(boolean wildcard) {
		this.wildcard = wildcard;
	}
	public String getRawtype() {
		return rawtype;
	}
	public void setRawtype(String rawtype) {
		this.rawtype = rawtype;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setDimenType(String dimenType) {
		this.dimenType = dimenType;
	}
	public boolean isMultiple() {
		return multiple;
	}
	public boolean isWildcard() {
		return wildcard;
	}
	public String getDimenType() {
		return dimenType;
	}
	
}
