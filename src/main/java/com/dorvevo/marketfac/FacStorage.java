/*
 * Works out facade file locations and an item's effective download state for FacModule. Paths
 * append the module's facade directory, set in its onInit, to directories from the package helper;
 * getBasePath also creates its chosen directory when missing.
 */
package com.dorvevo.marketfac;

import com.dorvevo.marketfac.model.FacadeBean;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.File;

public class FacStorage {
	private PackageHelper packageHelper;
	private FacModule module;
  private AMApplication app;

	public FacStorage(AMApplication app, FacModule module) {
          this.app = app;
		this.module = module;
		this.packageHelper = app.getPackageHelper();
	}

	/**
	 * Checks the download cache in fixed priority: a bean in state 5 wins, then 6, then 4; with
	 * none of these the item's own state is returned.
	 */
	public int getItemState(FacadeItem item) {
		long id = item.getId();
		FacadeBean bean = (FacadeBean) this.module.getDownloadCache().findByStateAndId(5,
				id);
        int state;
        if (bean != null) state = bean.getState(); else {
            bean = (FacadeBean) this.module.getDownloadCache().findByStateAndId(6, id);
            if (bean != null) state = bean.getState(); else {
                bean = (FacadeBean) this.module.getDownloadCache().findByStateAndId(4, id);
                if (bean != null) state = bean.getState(); else
                        state = item.getState();
            }
        }
        return state;
	}

	/**
	 * Returns null when getBasePath finds no directory; calling it may create that directory.
	 */
	public String getPath(String fileName) {
		String dir = getBasePath();
		if (dir != null) {
			StringBuilder sb = new StringBuilder(dir);
			sb.append(File.separator).append(fileName);
			dir = sb.toString();
		}
		return dir;
	}

	/**
	 * Always three slots, external, cache and data directory in that order, each null when the
	 * helper reports no such directory.
	 */
	public String[] getAllPaths() {
        String[] dirs = new String[3];
        StringBuilder pathBuilder;
        String dir = this.packageHelper.getExternalDir();
        if (dir != null) {
            pathBuilder = new StringBuilder(dir);
            pathBuilder.append(File.separator).append(this.module.getFacadeDir());
            dirs[0] = pathBuilder.toString();
        }
        dir = this.packageHelper.getCacheDir();
        if (dir != null) {
            pathBuilder = new StringBuilder(dir);
            pathBuilder.append(File.separator).append(this.module.getFacadeDir());
            dirs[1] = pathBuilder.toString();
        }
        dir = this.packageHelper.getDataDir();
        if (dir != null) {
            pathBuilder = new StringBuilder(dir);
            pathBuilder.append(File.separator).append(this.module.getFacadeDir());
            dirs[2] = pathBuilder.toString();
        }
        return dirs;
	}

	/**
	 * Prefers the storage directory, falling back to the data directory. Only a newly created
	 * directory inside the app's directory gets chmodParentsUpTo, up to dataDir/workDirName; e.g.
	 * data dir "/data/x" and work dir "mk" give the limit "/data/x/mk".
	 */
	public String getBasePath() {
		String dataDir, dir;
		String storageDir = this.packageHelper.getStorageDir();
        if(storageDir != null){
            StringBuilder pathBuilder = new StringBuilder(storageDir);
			pathBuilder.append(File.separator).append(this.module.getFacadeDir());
			dir = pathBuilder.toString();
        }else{
            dir = this.packageHelper.getDataDir();
            if(dir != null){
                StringBuilder pathBuilder = new StringBuilder(dir);
                pathBuilder.append(File.separator).append(this.module.getFacadeDir());
                dir = pathBuilder.toString();
            }
        }
        if (dir != null) {
            File file = new File(dir);
            if (!file.exists()){
                file.mkdirs();
                if(this.packageHelper.isInAppDir(dir)){
                    dataDir = this.packageHelper.getDataDir() + File.separator + this.app.getWorkDirName();
                    AppUtils.chmodParentsUpTo(dir, dataDir);
                }
            }
        }
        return dir;
	}
}
