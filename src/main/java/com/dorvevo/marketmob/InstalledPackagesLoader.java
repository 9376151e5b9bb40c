/*
 * Worker thread that fetches the installed packages, filtered by the given flags, off the calling
 * thread.
 */
package com.dorvevo.marketmob;

import java.util.List;

class InstalledPackagesLoader extends Thread {
	/**
	 * Stays null until run() completes, so readers must join() the thread first.
	 */
	public List packages;
	final PackageHelper helper;
	private int flags;

	public InstalledPackagesLoader(PackageHelper packageHelper, int flags) {
		this.flags = flags;
		this.helper = packageHelper;
	}

	@Override
	public void run() {
		this.packages = this.helper.app.getPackageManager()
				.getInstalledPackages(this.flags);
	}
}
