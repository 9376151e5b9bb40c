package com.dorvevo.marketmob;

import java.util.ArrayList;

public class ModuleEntry {
	private String name;
	private String className;
	private boolean enabled;
	private ArrayList dependencies = new ArrayList();

	public ModuleEntry(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public ArrayList getDependencies() {
		return this.dependencies;
	}

	public void addDependency(String name) {
		this.dependencies.add(name);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getClassName() {
		return this.className;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
