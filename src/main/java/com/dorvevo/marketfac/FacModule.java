/*
 * Owns the facade feature: loadConfig builds the request task, task queue, storage helper, item
 * and download caches and the facade engine, then reapplies a saved custom facade. applyConfig
 * loads a facade through the engine from the storage directories and keeps it in the application's
 * file object cache under "facade_config"; resolveColor and resolveDrawable read from the applied
 * facade with resource fallbacks. listItems turns facade configs found on disk into FacadeItems.
 * As item and download listener the module recomputes an item's state from the download cache and
 * notifies item listeners when a bean changes, and downloads go out as an intent to the service.
 */
package com.dorvevo.marketfac;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvevo.facade.FacadeEngine;
import com.dorvevo.facade.FacadeWraper;
import com.dorvevo.facade.config.FConfig;
import com.dorvevo.marketfac.model.FacadeBean;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketfac.task.FacadeRequestTask;
import com.dorvevo.marketfac.task.FacadeTaskHolder;
import com.dorvevo.marketfac.cache.FacadeDownloadCache;
import com.dorvevo.marketfac.cache.FacadeListCache;
import com.dorvevo.marketfac.service.impl.FacadeRequestBuilderImpl;
import com.dorvevo.marketfac.service.impl.FacadeServiceImpl;
import com.dorvevo.marketfac.service.impl.HttpFacService;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketmob.downloadcache.DownloadListener;
import com.dorvevo.marketmob.itemcache.ItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FacModule extends com.dorvevo.marketmob.AModule implements DownloadListener, ItemListener {
	private FacStorage storage;
	private FacadeListCache itemCache;
	private FacadeDownloadCache downloadCache;
	private FacadeRequestTask downloader;
	private FacadeEngine facadeManager;
	private FacadeTaskHolder taskQueue;
	private String facadeDir;

	public FacModule(AMApplication app, String name) {
		super(app, name);
	}

	private FacStorage createStorage() {
		return new FacStorage(this.app, this);
	}

	/**
	 * Chains request builder into HTTP service, that into the facade service, and the service into
	 * the request task together with this module.
	 */
	private FacadeRequestTask createDownloader() {
		FacadeRequestBuilderImpl builder = new FacadeRequestBuilderImpl();
		HttpFacService facHttpService = new HttpFacService(this.app, builder);
		FacadeServiceImpl service = new FacadeServiceImpl(facHttpService, this.app);
		return new FacadeRequestTask(this.app, this, service);
	}

    /**
     * The engine reports a missing color as -1; only then is defaultColor looked up as a resource
     * id, unless it is also -1, in which case -1 is returned.
     */
    public int resolveColor(String key, int defaultColor) {
        int color = this.facadeManager.getColor(key);
        if(color == -1){
            if(defaultColor != -1){
               color =  this.app.getResources().getColor(defaultColor);
            }
        }
        return color;
    }

	@Override
	protected void onInit() {
		// FacStorage appends this to each base directory, e.g. work dir "mk" gives
		// ".../mk/facade".
		this.facadeDir = this.app.getWorkDirName() + "/facade";
	}

	public void attachActivity(Activity activity) {
	    this.facadeManager.applyToActivity(activity);
    }

    @Override
    protected void handleModuleMessage(android.os.Message msg) {
    }

    public void attachView(View view) {
	    this.facadeManager.applyToView(view);
    }

    /**
     * Demotes every cached item in state 1 to 4, then marks appItem as 1; a cached appItem already
     * in state 1 is demoted and set back.
     */
    public void selectItem(FacadeItem appItem) {
		for (FacadeItem item : (List<FacadeItem>) this.itemCache.getItemsByState(1)) {
			item.setState(4);
		}
        appItem.setState(1);
    }

	@Override
	public void onItemChanged(AbstractAppInfo info) {
		if ((info instanceof FacadeBean)) {
			FacadeItem item = (FacadeItem) this.itemCache.getById(info
					.getItemId());
			this.itemCache.notifyListener(item);
		}
	}

	@Override
	public void onItemChanged(BaseModel baseModel) {
		if ((baseModel instanceof FacadeItem)) {
			FacadeItem fitem = (FacadeItem) baseModel;
            int state = this.storage.getItemState(fitem);
            fitem.setState(state);
			FacadeBean bean = (FacadeBean) this.downloadCache
					.findByStateAndId(state, fitem.getId());
			if (bean != null) {
				fitem.setScore(bean.getRating());
                fitem.setCode(bean.getFilePath());
			}
		}
	}

	/**
	 * Returns false only when the engine fails to load. The cached "facade_config" is reused only
	 * if version, package name and facade name all match; a loaded wrapper that is not the same
	 * object replaces it.
	 */
	public boolean applyConfig(double version, String name, String facName){
    String[] dirs = this.storage.getAllPaths();
        FacadeWraper wraper = (FacadeWraper) this.app.getFileObjectCache().loadFromFiles("facade_config");
        // a cached config of another facade or version is dropped
        if((wraper != null) && (wraper.getConfig() != null) && (version != wraper.getConfig().getFversion() || !name.equals(wraper.getConfig().getMpname()) || !facName.equals(wraper.getConfig().getName()))){
            this.app.getFileObjectCache().removeFromFiles("facade_config");
            wraper = null;
        }
        FacadeWraper loaded = this.facadeManager.loadFacade(version, name, facName, wraper, dirs);
        boolean result = true;
        if(loaded == null){
            result = false;
        }else{
            if(wraper != loaded)
                this.app.getFileObjectCache().putToFiles("facade_config", loaded);
        }
	return result;
	}

    /**
     * Same fallback as resolveColor, with null as the missing value; null comes back when both are
     * absent.
     */
    public Drawable resolveDrawable(String key, int defaultDrawable) {
        Drawable drawable = this.facadeManager.getDrawable(key);
        if(drawable == null){
            if(defaultDrawable != -1){
                drawable = this.app.getResources().getDrawable(defaultDrawable);
            }
        }
        return drawable;
    }

    /**
     * applyConfig needs storage and the engine, so both are created before it runs. A saved custom
     * facade that fails to load is forgotten; one whose loading throws is kept.
     */
    @Override
    protected void loadConfig() throws IOException, XmlPullParserException {
    	this.downloader = createDownloader();
        this.taskQueue = createTaskQueue();
		this.storage = createStorage();
		this.itemCache = new FacadeListCache(this.app, this);
		this.downloadCache = new FacadeDownloadCache(this.app, this);
		this.app.loadImageLoaders(FacResIds.IMAGE_LOADERS);
		this.app.loadCacheConfigs(FacResIds.CACHE_CONFIGS);
		this.facadeManager = new FacadeEngine(this.app, com.dorvevo.facade.R.id.class);
        String facade = this.app.getPrefsHolder().getCusFacadeName();
        if (facade != null){
            try {
                if(!applyConfig(this.app.getMarketConfig().getFVersion(), this.app.getPackageName(), facade)){
                    this.app.getPrefsHolder().setCusFacadeName(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAfterInit() {
    }

    public String getFacadeDir() {
        return this.facadeDir;
    }

    public FacadeTaskHolder getTaskQueue() {
        return this.taskQueue;
    }

    public FacadeRequestTask getRequestTask() {
        return this.downloader;
    }

    // 下载外观：交给 MobStateService 的 FacDownloadServicePart
    public void sendDownloadRequest(FacadeItem item) {
        Intent intent = new Intent("com.dorvevo.marketfac.ACTION_SERVICE_FAC_DOWNLOAD_REQUEST");
        intent.setPackage(this.app.getPackageName());
        intent.putExtra("download_item_id", item.getId());
        startAppService(intent);
    }

    public void clearConfig() {
	    this.app.getFileObjectCache().removeFromFiles("facade_config");
		this.facadeManager.reset();
    }

    public List fetchFacades() {
        String[] dirs = this.storage.getAllPaths();
		return this.facadeManager.listFacades(dirs);
    }

	/**
	 * Builds fresh items in state 4; the id hashes name, package name and version joined, e.g.
	 * "blue", "pkg" and 1.0 hash the string "bluepkg1.0".
	 */
	public List listItems() {
		List configs = fetchFacades();
		List items = new ArrayList();
		for (Iterator iterator = configs.iterator(); iterator.hasNext();) {
			FConfig config = (FConfig) iterator.next();
			FacadeItem item = new FacadeItem();
			int id = (config.getName() + config.getMpname() + config.getFversion()).hashCode();
            item.setId(id);
			item.setName(config.getName());
            item.setTitle(config.getRawname());
			item.setFpName(config.getMpname());
            item.setVersion(config.getFversion());
            item.setDescription(config.getDes());
            item.setCode(config.getFpath());
			item.getImgWraper().addInfo("fac_icon", "fac_icon", "image_handler_fac",
                    "file://" + item.getFilePath());
            // The config's version code is stored as the item size, narrowed to int.
            item.setSize((int) config.getVersionCode());
            item.setTime(config.getTime());
            item.setState(4);
			items.add(item);
		}
		return items;
	}

	public FacStorage getStorage() {
		return this.storage;
	}

	public FacadeListCache getItemCache() {
		return this.itemCache;
	}

	public FacadeDownloadCache getDownloadCache() {
		return this.downloadCache;
	}

    protected FacadeTaskHolder createTaskQueue(){
        return new FacadeTaskHolder();
    }

    @Override
    public void unregister() {
        super.unregister();
        this.facadeManager.reset();
    }

	@Override
	public void refresh() {
		try {
			this.taskQueue.cancel();
			this.itemCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
