/*
 * Describes a registered but not yet built module: the class to build, whether building waits for
 * first use, and the names of modules to build before it.
 */
package com.dorvevo.marketmob;

import java.util.ArrayList;

public class ModuleEntry {
	private String name;
	private String className;
	private boolean delayed;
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

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}

	public String getClassName() {
		return this.className;
	}

	public boolean isDelayed() {
		return this.delayed;
	}
}
