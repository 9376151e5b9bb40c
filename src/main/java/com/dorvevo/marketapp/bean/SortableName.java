package com.dorvevo.marketapp.bean;

import java.io.Serializable;

/**
 * 应用权限列表中的一项：name 为分组名，label 为说明；按分组名排序。
 */
public class SortableName implements Comparable, Serializable {
	private String name;
	private String label;
	private boolean enabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int compareTo(Object another) {
		String otherName = ((SortableName) another).name;
		if (name == null)
			return otherName == null ? 0 : -1;
		return otherName == null ? 1 : name.compareTo(otherName);
	}
}
