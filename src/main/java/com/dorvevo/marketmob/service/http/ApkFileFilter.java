/*
 * Filters a directory walk for APK scanning, letting through files whose path ends in ".apk" and
 * directories that are not too large and are not the application's download directory.
 */
package com.dorvevo.marketmob.service.http;

import java.io.File;
import java.io.FileFilter;

class ApkFileFilter implements FileFilter {
	final LocalSoftwareService service;

	ApkFileFilter(LocalSoftwareService localsoftwareservice) {
		service = localsoftwareservice;
	}

	// Accepts .apk files and directories with fewer than 850 entries, except the download directory.
	@Override
	public boolean accept(File file) {
		boolean flag = false;
		if (file.isDirectory()) {
			String names[] = file.list();
			// A null list (when the directory cannot be read) counts as small, so such a directory
			// is still accepted.
			if (names == null || names.length < 850) {
				// This is a suffix match on the whole path string, so any directory whose path
				// ends with the download-dir text is rejected.
				if (!file.getPath().endsWith(service.application.getDownloadDir()))
					flag = true;
			}
		} else if (file.getPath().endsWith(".apk"))
			flag = true;
		return flag;
	}
}
