/*
 * Serves as the process-wide Application. onCreate stores a static instance and runs the
 * beforeInit hook. It then has initComponents build preferences, configs, analytics, caches, the
 * DAO, the statistics reporter, the message handler and, last, the modules declared in an XML
 * resource, before checkInstalledApps reports installed software. Subclasses supply configs,
 * providers, directory names and resource ids through the abstract methods. Other code reaches the
 * shared components through getInstance and the getters, and talks back through
 * sendMessageToHandler, which forwards to an AppMessageHandler whose MainHandler listeners are
 * added with registerHandler.
 */
package com.dorvevo.marketmob;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.webkit.WebView;

import com.dorvevo.marketmob.model.AppInfo;
import com.dorvevo.marketmob.analytics.AnalyticsHelper;
import com.dorvevo.marketmob.cache.CacheConfig;
import com.dorvevo.marketmob.cache.CacheManager;
import com.dorvevo.marketmob.cache.image.ALoadImageHandler;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.store.FileObjectCache;
import com.dorvevo.marketmob.cache.store.SortedItemCache;
import com.dorvevo.marketmob.cache.store.UniqueSortedList;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;
import com.dorvevo.marketmob.db.InstalledSoftwareDao;
import com.dorvevo.marketmob.db.MarketPreferences;
import com.dorvevo.marketmob.config.BaseXmlConfig;
import com.dorvevo.marketmob.download.AppInfoProvider;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.download.StatisticsReporter;
import com.dorvevo.marketmob.task.mark.LocalAppSnapshot;
import com.dorvevo.marketmob.task.mark.SwInfo;
import com.dorvevo.marketmob.prefs.VersionedFlagStore;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketmob.util.GroupNameComparator;
import com.dorvevo.marketmob.util.TimestampComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AMApplication extends Application implements MarketEnvironment {
	/**
	 * Set in onCreate before any initialization, so it is null until the Application has been
	 * created; getInstance and MobStateReceiver read it.
	 */
	private static AMApplication instance;
	private Context appContext;
	protected ContextConfig marketConfig;
	protected MarketConfig baseConfig;
	protected VersionedFlagStore tutorialFlags;
	protected VersionedFlagStore smartMoreFlags;
	private String timestamp;
	protected InstalledSoftwareDao installedSoftwareDao;
	private AppMessageHandler messageHandler;
	protected ModuleManager moduleRegistry;
	protected CacheManager cacheManager;
	protected ImageCacheManager imageCacheManager;
	/**
	 * Time of the last module refresh; written in initComponents and refreshAllModules, and
	 * volatile so a read on another thread sees the latest write.
	 */
	protected volatile long lastCheckTime;
	/**
	 * Becomes true only after beforeInit, initComponents and checkInstalledApps all return; any
	 * exception in that chain leaves it false.
	 */
	private boolean baseDataOk = false;
	protected AddressManager addressManager;
	private BaseXmlConfig baseXmlConfig;
	protected MarketPreferences prefsHolder;
	protected PackageHelper packageHelper;
	protected FileObjectCache fileObjectCache;
	protected SortedItemCache sortedItemCache;
	/**
	 * Built in initComponents; strongCache and weakCache are ordered by GroupNameComparator,
	 * lruCache by TimestampComparator.
	 */
	protected UniqueSortedList strongCache;
	protected UniqueSortedList weakCache;
	protected UniqueSortedList lruCache;
	protected StatisticsReporter statisticsReporter;
	protected AppInfoProvider appInfoProvider;

	public static AMApplication getInstance() {
		return instance;
	}

	/**
	 * Registers one ModuleEntry for each <module> tag that has both key and name; tags missing
	 * either are skipped silently. depends is a comma list turned into dependencies, and delay
	 * counts as delayed only for the exact string "true".
	 */
	private void loadModulesFromXml(ModuleManager registry) throws IOException, XmlPullParserException {
		XmlResourceParser xrp = this.getResources().getXml(getModuleXmlResId());
		int event = xrp.getEventType();
		while (event != XmlResourceParser.END_DOCUMENT) {
			if (event == XmlResourceParser.START_TAG)
				if (xrp.getName().equals("module")) {
					String key = xrp.getAttributeValue(null, "key");
					String moduleName = xrp.getAttributeValue(null, "name");
					String depends = xrp.getAttributeValue(null, "depends");
					String delay = xrp.getAttributeValue(null, "delay");
					if (key != null && moduleName != null) {
						ModuleEntry entry = new ModuleEntry(key, moduleName);
						if (!AppUtils.isBlank(depends)) {
							// split keeps surrounding spaces, so depends="a, b" yields the
							// dependencies "a" and " b".
							String[] dsArray = depends.split(",");
							for (String d : dsArray)
								entry.addDependency(d);
						}
						if ("true".equals(delay))
							entry.setDelayed(true);
						else
							entry.setDelayed(false);
						registry.registerModule(key, entry);
					}
				}
			// next() must run for every event, including tags that are not modules, or the loop
			// would never reach END_DOCUMENT.
			event = xrp.next();
		}
		xrp.close();
	}

	private void clearWebViewCache() {
		WebView webView = new WebView(this);
		webView.clearCache(true);
	}

	public abstract int getChannelId();

	public abstract int getVersionCode();

	public abstract int getAppLabelResId();

	public abstract String getServerHost();

	public abstract String getServerPath();

	protected abstract VersionedFlagStore createTutorialFlags();

	protected abstract VersionedFlagStore createSmartMoreFlags();

	/**
	 * Hook run in onCreate before initComponents; empty by default.
	 */
	protected void beforeInit() {
	}

	public MarketPreferences getPrefsHolder() {
		return prefsHolder;
	}

	public PackageHelper getPackageHelper() {
		return packageHelper;
	}

	public StatisticsReporter getStatisticsReporter() {
		return statisticsReporter;
	}

	public AppInfoProvider getAppInfoProvider() {
		return appInfoProvider;
	}

	protected abstract StatisticsReporter createStatisticsReporter();

	protected abstract AppInfoProvider createAppInfoProvider();

	protected abstract PackageHelper createPackageHelper();

	/**
	 * First sends the software-info list, then the installed-app check with mode t: 0 for a full
	 * check, 1 for the lighter one.
	 */
	protected void checkInstalledApps() {
		SwInfo swInfo = appInfoProvider.getSwInfo();
		statisticsReporter.startSoftwareInfoList(null, swInfo, "sw_info", false, true);

		long lastFullCheck = prefsHolder.getConfigPreferences().getLong("last_full_local_app_install_check", 0L);
		long current = System.currentTimeMillis();
		// full install check at most once a week, otherwise 1
		int t = 0;
		// 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int. With no stored time the
		// default 0 makes the difference huge, so the first run is always a full check (t = 0).
		if (current - lastFullCheck < 7 * 24 * 60 * 60 * 1000) {
			t = 1;
		} else {
			// Saved only when a full check runs, so the week is counted from the last full check
			// and lighter checks do not push the next full one back.
			prefsHolder.getConfigPreferences().edit().putLong("last_full_local_app_install_check", current).commit();
		}
		LocalAppSnapshot localAppSnapshot = appInfoProvider.getLocalAppSnapshot();
		statisticsReporter.checkInstalledSoftware(null, localAppSnapshot, t);
	}

	/**
	 * Any exception from the network update is printed and swallowed, so onCreate carries on.
	 */
	public void initNetworkState() {
		try {
			NetworkState.updateNetworkInfo(null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Context getAppContext() {
		return appContext;
	}

	public InstalledSoftwareDao getInstalledSoftwareDao() {
		return installedSoftwareDao;
	}

	public SortedItemCache getSortedItemCache() {
		return sortedItemCache;
	}

	public BaseXmlConfig getBaseXmlConfig() {
		return baseXmlConfig;
	}

	/**
	 * Order matters. lastCheckTime is set first, so a non-forced refreshAllModules waits the
	 * reinit interval from startup. packageHelper and marketConfig must exist before the analytics
	 * session reads them. cacheManager must exist before loadCacheConfigs registers into it. The
	 * module registry is created and filled last, after initExtra.
	 */
	protected void initComponents() throws IOException, XmlPullParserException {
		lastCheckTime = System.currentTimeMillis();
		prefsHolder = createPreferences();
		marketConfig = createMarketConfig();
		initNetworkState();
		baseConfig = createBaseConfig();
		appInfoProvider = createAppInfoProvider();
		packageHelper = createPackageHelper();
		AnalyticsHelper.initAnalytics(this);
		AnalyticsHelper.startSession(packageHelper.isInBucket(marketConfig.getImei(),marketConfig.getMac()));
		cacheManager = new CacheManager(this);
		loadImageLoaders(R.xml.image_loaders);
		loadCacheConfigs(R.xml.cache_configs);
		imageCacheManager = new ImageCacheManager(this);
		fileObjectCache = new FileObjectCache(this);
		sortedItemCache = new SortedItemCache(this);
		strongCache = new UniqueSortedList(new GroupNameComparator(), false);
		weakCache = new UniqueSortedList(new GroupNameComparator(), false);
		lruCache = new UniqueSortedList(new TimestampComparator(), true);
		baseXmlConfig = new BaseXmlConfig(this);
		addressManager = new AddressManager(this);
		installedSoftwareDao = new InstalledSoftwareDao(this);
		statisticsReporter = createStatisticsReporter();
		// Until this line sendMessageToHandler and sendEmptyMessage drop messages, because they
		// check this field for null.
		messageHandler = new AppMessageHandler(this, getMainLooper());
		tutorialFlags = createTutorialFlags();
		smartMoreFlags = createSmartMoreFlags();
		setupReportAlarm();
		initExtra();
		moduleRegistry = new ModuleManager(this);
		loadModulesFromXml(moduleRegistry);
	}

	protected abstract MarketPreferences createPreferences();

	/**
	 * Opens the system app-details screen for packageName. Above SDK 8 (per AppUtils) it uses
	 * ACTION_APPLICATION_DETAILS_SETTINGS with the newer settings class, otherwise ACTION_VIEW
	 * with the older one. The package goes in both as a package: URI and as two extras.
	 */
	public void openAppSettings(Activity activity, String packageName) {
		try {
			Intent intent;
			if (AppUtils.isSdkAboveEight()) {
				intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setData(Uri.fromParts("package", packageName, null));
			intent.putExtra("pkg", packageName);
			intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// With an activity the screen starts for a result with request code 1000. Without one,
			// FLAG_ACTIVITY_NEW_TASK is needed because the Application context has no task of its
			// own. Any failure, such as no matching activity, is printed and ignored.
			if (activity != null)
				activity.startActivityForResult(intent, 1000);
			else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Wraps a single AppInfo in a list, so it takes the same database and message path as a batch.
	 */
	public void notifyPackage(AppInfo appInfo, boolean updated) {
		List<AppInfo> ais = new ArrayList<AppInfo>();
		ais.add(appInfo);
		this.handlePackageInfos(ais, updated);
	}

	public void registerHandler(MainHandler handler) {
		messageHandler.addListener(handler);
	}

	/**
	 * If the APK file is missing, sends message 109 and returns. Otherwise the installer starts
	 * only when the package is not installed yet or isSameKey(path, installedPath) returns true.
	 * On a mismatch it sends message 110 with obj "title:packageName" instead.
	 */
	public void installApkFile(String packageName, String title, String path) {
		File f = new File(path);
		if (!f.exists()) {
			Message m = Message.obtain();
			m.what = 109;
			this.sendMessageToHandler(m);
			return;
		}
		String installed = this.packageHelper.getApkPath(packageName);
		boolean sameKey = false;
		if (installed != null) {
			sameKey = this.packageHelper.isSameKey(path, installed);
		} else {
			sameKey = true;
		}
		if (sameKey) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Message m = Message.obtain();
			m.what = 110;
			m.obj = title + ":" + packageName;
			this.sendMessageToHandler(m);
		}
	}

	/**
	 * For each entry it rereads the package's AppInfo by name and calls updateState. When that
	 * reports 0 rows, a new row is inserted, with third value 0 if update is true and 1 otherwise.
	 * A failure on one package is printed and the loop moves on.
	 */
	public void handlePackageInfos(List appInfos, boolean update) {
		for (Object item : appInfos) {
			try {
				// Items must be AppInfo; any other type throws ClassCastException, which the catch
				// below absorbs.
				String packageName = ((AppInfo) item).getPackageName();
				AppInfo ai = this.packageHelper.toAppInfoByName("MApplication", false, this, packageName);
				int updateCount = this.installedSoftwareDao.updateState(update, ai.getPackageName(), ai.getVersionCode(), System.currentTimeMillis());
				if (updateCount == 0) {
					this.installedSoftwareDao.insertSoftware(ai.getPackageName(), ai.getVersionCode(), (update ? 0 : 1), System.currentTimeMillis());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The whole original list is sent as message 108 for updates or 107 otherwise, including
		// packages whose database write failed.
		if (update) {
			Message message = Message.obtain();
			message.what = 108;
			message.obj = appInfos;
			this.sendMessageToHandler(message);
		} else {
			Message message2 = Message.obtain();
			message2.what = 107;
			message2.obj = appInfos;
			this.sendMessageToHandler(message2);
		}
	}

	/**
	 * Returns true when a refresh ran. Without force, getMaxContextReinit is compared with the
	 * milliseconds since lastCheckTime. With a limit of 600000, a call 500000 ms after the last
	 * check returns false and changes nothing. On refresh the timestamp is reset first, then each
	 * loaded module is refreshed and message 500 is sent.
	 */
	public boolean refreshAllModules(boolean force) {
		boolean flag = false;
		long current = System.currentTimeMillis();
		boolean refresh = false;
		if (force) {
			refresh = true;
		} else if ((current - lastCheckTime) >= baseConfig.getMaxContextReinit()) {
			refresh = true;
		}
		if (refresh) {
			flag = true;
			lastCheckTime = current;
			// The cast and refresh sit inside the try, so one failing module is printed and the
			// others still refresh.
			for (Map.Entry item : (Set<Map.Entry>) moduleRegistry.getLoadedModules().entrySet())
				try {
					((AModule) item.getValue()).refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				Message m = messageHandler.obtainMessage();
				m.what = 500;
				this.sendMessageToHandler(m);
			} catch (Exception ex2) {
			}
		}
		return flag;
	}

	public ContextConfig getMarketConfig() {
		return marketConfig;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public ImageCacheManager getImageCacheManager() {
		return imageCacheManager;
	}

	public FileObjectCache getFileObjectCache() {
		return fileObjectCache;
	}

	public boolean isBaseDataOk() {
		return baseDataOk;
	}

	public AddressManager getAddressManager() {
		return addressManager;
	}

	public MarketConfig getBaseConfig() {
		return baseConfig;
	}

	/**
	 * The directories below are rooted at the marketConfig user id, so a user id "u1" gives the
	 * image dir "u1/image". They throw NullPointerException before initComponents has set
	 * marketConfig.
	 */
	public String getBaseDir() {
		return this.marketConfig.getUserId();
	}

	public String getImageDir() {
		return this.getBaseDir() + "/image";
	}

	public String getBackupDir() {
		return this.getBaseDir() + "/backup";
	}

	public String getInfoDir() {
		return this.getBaseDir() + "/info";
	}

	/**
	 * Schedules a repeating broadcast to this package with the download-fail report action. The
	 * first alarm fires 21600000 ms = 6*60*60*1000 after now, and the same value is the interval.
	 * ELAPSED_REALTIME does not wake the device, so a due alarm waits until it is awake. Request
	 * code 0 and flags 0 make a repeat call reuse the same PendingIntent, which replaces the
	 * earlier alarm.
	 */
	protected AlarmManager setupReportAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent();
		i.setPackage(getPackageName());
		i.setAction("com.dorvevo.marketmob.ACTION_REPORT_DOWNLOAD_FAIL_NOTIFY");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		// every 6 hours
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 21600000L,
				21600000L, pi);
		return am;
	}

	/**
	 * For each <loader> tag with both key and name, registers that class name under the key; other
	 * tags are skipped.
	 */
	public void loadImageLoaders(int xmlResId) throws IOException, XmlPullParserException {
		XmlResourceParser xrp = this.getResources().getXml(xmlResId);
		int event = xrp.getEventType();
		while (event != XmlResourceParser.END_DOCUMENT) {
			if (event == XmlResourceParser.START_TAG)
				if (xrp.getName().equals("loader")) {
					String key = xrp.getAttributeValue(null, "key");
					String className = xrp.getAttributeValue(null, "name");
					if (key != null && className != null) {
						ALoadImageHandler.registerHandler(key, className, this);
					}
				}
			event = xrp.next();
		}
		xrp.close();
	}

	/**
	 * The message is changed in place before the caches are cleared, and any failure from
	 * clearMemCaches is swallowed.
	 */
	protected void clearMemoryCache(Message message) {
		// marker value in arg1
		message.arg1 = -494949;
		try {
			cacheManager.clearMemCaches();
		} catch (Exception e) {
		}
	}

	public void unregisterHandler(MainHandler handler) {
		messageHandler.removeListener(handler);
	}

	protected abstract ContextConfig createMarketConfig();

	protected abstract MarketConfig createBaseConfig();

	protected abstract void onBackgroundMessage(Message message);

	protected abstract void onUiMessage(Message message);

	/**
	 * Silently does nothing while messageHandler is null, that is before initComponents reaches it
	 * or when init failed earlier.
	 */
	public void sendEmptyMessage(int what) {
		if (this.messageHandler != null)
			messageHandler.sendEmptyMessage(what);
	}

	/**
	 * Registers cache configs from XML, defaulting arith to "arith_lru". A missing cacherate or
	 * livetime makes the parse throw, which aborts initComponents.
	 */
	public void loadCacheConfigs(int xmlResId) throws IOException, XmlPullParserException {
		XmlResourceParser xrp = this.getResources().getXml(xmlResId);
		int event = xrp.getEventType();
		while (event != XmlResourceParser.END_DOCUMENT) {
			if (event == XmlResourceParser.START_TAG) {
				if (xrp.getName().equals("memcache")) {
					String key = xrp.getAttributeValue(null, "key");
					String name = xrp.getAttributeValue(null, "name");
					String arith = xrp.getAttributeValue(null, "arith");
					if (arith == null) {
						arith = "arith_lru";
					}
					// <memcache> treats maxcount as the name of an integer resource.
					// maxcount="mem_max" looks up R.integer.mem_max in this package, and an
					// unknown name gives id 0, which getInteger rejects by throwing.
					double cacherate = Double.parseDouble(xrp.getAttributeValue(null, "cacherate"));
					int maxcountId = this.getResources().getIdentifier(xrp.getAttributeValue(null, "maxcount"),
							"integer", this.getPackageName());
					int maxcount = getResources().getInteger(maxcountId);
					long livetime = Long.parseLong(xrp.getAttributeValue(null, "livetime"));
					cacheManager.registerMemConfig(key, new CacheConfig(name, cacherate, maxcount, livetime, arith, null));
				} else if (xrp.getName().equals("loccache")) {
					String key = xrp.getAttributeValue(null, "key");
					String name = xrp.getAttributeValue(null, "name");
					String arith = xrp.getAttributeValue(null, "arith");
					if (arith == null) {
						arith = "arith_lru";
					}
					double cacherate = Double.parseDouble(xrp.getAttributeValue(null, "cacherate"));
					// <loccache> instead parses maxcount as a literal number and also reads a dir,
					// which the memcache branch leaves null.
					int maxcount = Integer.parseInt(xrp.getAttributeValue(null, "maxcount"));
					long livetime = Long.parseLong(xrp.getAttributeValue(null, "livetime"));
					String dir = xrp.getAttributeValue(null, "dir");
					cacheManager.registerLocConfig(key, new CacheConfig(name, cacherate, maxcount, livetime, arith, dir));
				}
			}
			event = xrp.next();
		}
		xrp.close();
	}

	protected abstract void initExtra();

	/**
	 * Like sendEmptyMessage, it drops the message without error while the handler is null.
	 */
	public void sendMessageToHandler(Message message) {
		if (this.messageHandler != null)
			messageHandler.sendMessage(message);
	}

	public void setTimestamp(String ts) {
		timestamp = ts;
	}

	/**
	 * Delegates to the registry by name; moduleRegistry is null until late in initComponents.
	 */
	public AModule getModule(String name) {
		return moduleRegistry.getModule(name);
	}

	/**
	 * ACTION_DELETE with a package: URI opens the system uninstall prompt; NEW_TASK is needed
	 * because this starts from the Application context.
	 */
	public void uninstallPackage(String packageName) {
		try {
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(uninstallIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries the package's launcher intent first and returns once it starts. If there is none, or
	 * starting it throws, a package that packageHelper recognises as a market plugin gets an
	 * ACTION_MAIN + CATEGORY_DEFAULT intent limited to it. Any other package is left alone.
	 */
	public void launchPackage(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
				return;
			}
		} catch (Exception ex2) {

		}
		if (packageHelper.isMarketPluginPackage(packageName)) {
			try {
				Intent intent = new Intent();
				intent.setPackage(packageName);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public abstract int getBaseXmlResId();

	public abstract int getModuleXmlResId();

	public abstract int getStateXmlResId();

	public abstract int getThemeResId();

	public abstract String getPackageSuffix();

	public abstract Class getHomeActivityClass();

	// 工作目录、root 工具、下载目录、日志目录和备份目录的名称
	public abstract String getWorkDirName();

	public abstract String getShellBinName();

	public abstract String getDownloadDir();

	public abstract String getLogDirName();

	public abstract String getBackupDirName();

	// 模块刷新后（消息 500）执行的延后任务
	protected abstract void runDelayedTask();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// instance is set first so code run during init can already call getInstance. An
			// exception leaves the app running with baseDataOk false and the fields after the
			// failing step unset.
			instance = this;
			beforeInit();
			initComponents();
			checkInstalledApps();
			baseDataOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			baseDataOk = false;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Forwards low memory to the handler as empty message 11.
		this.sendEmptyMessage(11);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Each shutdown step has its own try, so a failing DAO close does not stop the modules
		// from being destroyed.
		try {
			installedSoftwareDao.close();
		} catch (Exception e) {
		}
		try {
			moduleRegistry.destroyAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		return "MarketContext [baseDataOk=" + baseDataOk + ", marketConfig=" + marketConfig + ", ts=" + timestamp + "]";
	}
}
