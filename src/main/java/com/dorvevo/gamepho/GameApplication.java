package com.dorvevo.gamepho;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.gamepho.frame.BannerFrame;
import com.dorvevo.gamepho.frame.CateAppBrowseFrame;
import com.dorvevo.gamepho.frame.DiffSignatureFrame;
import com.dorvevo.gamepho.frame.GameMainFrame;
import com.dorvevo.gamepho.frame.LoginRegistFrame;
import com.dorvevo.gamepho.frame.MWebFrame;
import com.dorvevo.gamepho.frame.ManageAppFrame;
import com.dorvevo.gamepho.frame.UpdateSelfFrame;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.service.request.DefaultRequestFactory;
import com.dorvevo.gamepho.service.request.LocalServiceImpl;
import com.dorvevo.gamepho.service.request.ServiceClient;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.BaseAppItem;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;
import com.dorvevo.marketmob.db.MarketPreferences;
import com.dorvevo.marketmob.download.AppInfoProvider;
import com.dorvevo.marketmob.download.StatisticsReporter;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.prefs.VersionedFlagStore;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.io.File;
import java.util.List;

/**
 * 游戏商店的 Application：市场框架 (AMApplication) 的各项配置，下载、安装、登录、更新检查的入口，
 * 以及通知栏消息 (onUiMessage) 的处理。对话框的按钮见 DownloadNowListener 等。
 */
public class GameApplication extends AMApplication {
	// 渠道号
	private static final int CHANNEL_ID = 1;
	// 本地存储目录，同 xml/app_base_config 的 <storage path>
	private static final String WORK_DIR = "gamepho";

	private NotificationHelper notificationHelper;
	private final LoadEvent selfUpdateMark = new LoadEvent();
	private boolean notifySoftUpdate;
	private boolean notifyMarketUpdate;

	public AppModule getAppModule() {
		return (AppModule) getModule("app_module");
	}

	public FacModule getFacModule() {
		return (FacModule) getModule("fac_module");
	}

	public NotificationHelper getNotificationHelper() {
		return notificationHelper;
	}

	private PackageInfo getOwnPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int getChannelId() {
		return CHANNEL_ID;
	}

	@Override
	public int getVersionCode() {
		return getOwnPackageInfo().versionCode;
	}

	@Override
	public int getAppLabelResId() {
		return R.string.app_name;
	}

	@Override
	public String getServerHost() {
		return "gm.service.example";
	}

	@Override
	public String getServerPath() {
		return "http://" + getServerHost() + "/service";
	}

	@Override
	protected VersionedFlagStore createTutorialFlags() {
		return new TutorialFlagDefaults(this);
	}

	@Override
	protected VersionedFlagStore createSmartMoreFlags() {
		return new SmartMoreDefaults(this);
	}

	@Override
	protected StatisticsReporter createStatisticsReporter() {
		return new UserTaskModule(this, new LocalServiceImpl(new ServiceClient(this, new DefaultRequestFactory()), this));
	}

	@Override
	protected AppInfoProvider createAppInfoProvider() {
		return new TaskMarkFactory();
	}

	@Override
	protected PackageHelper createPackageHelper() {
		return new WeakTargetHolder(this);
	}

	@Override
	protected MarketPreferences createPreferences() {
		return new UserPrefs(this);
	}

	@Override
	protected ContextConfig createMarketConfig() {
		ContextConfig config = new ContextConfig();
		// 在 BaseXmlConfig 之前创建，目录自己算
		config.setUserId(new File(getFilesDir(), WORK_DIR).getAbsolutePath());
		PackageInfo info = getOwnPackageInfo();
		config.setVersion(info.versionName);
		config.setVersionCode(info.versionCode);
		config.setCid(String.valueOf(CHANNEL_ID));
		config.setModel(Build.MODEL);
		config.setVid(Build.MANUFACTURER);
		config.setFirmware(Build.VERSION.RELEASE);
		config.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		config.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
		config.setDensity(String.valueOf(metrics.densityDpi));
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			config.setImei(tm.getDeviceId());
			config.setSimId(tm.getSubscriberId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && wifi.getConnectionInfo() != null)
			config.setMac(wifi.getConnectionInfo().getMacAddress());
		config.setAutoSoftwareUpdate(true);
		config.setAutoMarketUpdate(true);
		// 外观包的格式版本：服务器按它给外观列表 (qt=2005)，外观包的 fversion 与它相同才用
		config.setFVersion(1.0);
		return config;
	}

	@Override
	protected MarketConfig createBaseConfig() {
		return new MarketConfig();
	}

	@Override
	protected void initExtra() {
		notificationHelper = new NotificationHelper(this);
	}

	@Override
	public int getBaseXmlResId() {
		return R.xml.app_base_config;
	}

	@Override
	public int getModuleXmlResId() {
		return R.xml.modules;
	}

	@Override
	public int getStateXmlResId() {
		return R.xml.states;
	}

	@Override
	public int getThemeResId() {
		return R.style.GameTheme;
	}

	// 请求头 marketparams 的 sessionid：登录后的会话号
	@Override
	public String getPackageSuffix() {
		return ((UserPrefs) getPrefsHolder()).getSid();
	}

	@Override
	public Class getHomeActivityClass() {
		return GameMainFrame.class;
	}

	@Override
	public String getWorkDirName() {
		return WORK_DIR;
	}

	@Override
	public String getShellBinName() {
		return "bin";
	}

	@Override
	public String getDownloadDir() {
		return WORK_DIR + "/app/download";
	}

	@Override
	public String getLogDirName() {
		return "log";
	}

	@Override
	public String getBackupDirName() {
		return "backup";
	}

	// 启动时的上报之外：自检，更新服务器的候选地址
	@Override
	protected void checkInstalledApps() {
		super.checkInstalledApps();
		UserTaskModule reporter = (UserTaskModule) getStatisticsReporter();
		reporter.checkSelfSafety(null, new LoadEvent());
		reporter.updateCandidateAddress(null, new LoadEvent(), getServerHost());
	}

	// 模块刷新后：按设置自动检查更新
	@Override
	protected void runDelayedTask() {
		checkUpdates(false, false, true);
		checkSelfUpdate(false, true);
	}

	@Override
	protected void onBackgroundMessage(Message message) {
	}

	@Override
	protected void onUiMessage(Message message) {
		switch (message.what) {
		case 104: // 安装了应用
			notificationHelper.showApkInstalledNotify((ImageAppItem) message.obj);
			break;
		case 109: // 安装包不存在
			Toast.makeText(this, R.string.ga_apk_file_missing, Toast.LENGTH_SHORT).show();
			break;
		case 110: { // 签名与已安装的不同
			String nameAndPackage = (String) message.obj;
			int colon = nameAndPackage.lastIndexOf(':');
			Intent intent = new Intent(this, DiffSignatureFrame.class);
			intent.putExtra("app_name", nameAndPackage.substring(0, colon));
			intent.putExtra("package_name", nameAndPackage.substring(colon + 1));
			startFrame(intent);
			break;
		}
		case 2001: // 点击下载通知
			openDownloadManager(1);
			break;
		case 2002: // 点击软件更新通知
			openDownloadManager(0);
			break;
		case 2003: // 点击市场更新通知
			startFrame(new Intent(this, UpdateSelfFrame.class));
			break;
		case 2004: { // 点击下载完成通知
			Intent intent = (Intent) message.obj;
			installApkFile(intent.getStringExtra("package_name"), intent.getStringExtra("app_name"), intent.getStringExtra("app_path"));
			break;
		}
		case 2006: // 定时检查更新
			runDelayedTask();
			break;
		case 4203: // 下载完成（未自动安装）
			notificationHelper.showAppDownloadedNotify((TaskItem) message.obj, getString(R.string.notify_downloaded_ticker));
			notificationHelper.showDownloadingNotify();
			break;
		case 4206:
		case 4211: // 任务取消、删除
			notificationHelper.cancelAppNotify((TaskItem) message.obj);
			notificationHelper.showDownloadingNotify();
			break;
		case 4210: // 没有存储空间
			Toast.makeText(this, R.string.ga_no_storage_space, Toast.LENGTH_SHORT).show();
			break;
		case 3004:
		case 4201:
		case 4202:
		case 4204:
		case 4205:
		case 4207:
		case 4208: // 下载状态变化
			notificationHelper.showDownloadingNotify();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException exception, Object result) {
		if (exception != null) {
			// 错误码 4：登录过期 (如评论页交给应用的提交)
			if (exception.getExCode() == 4)
				onLoginExpired();
			return;
		}
		if (event instanceof SoftwareUpdateTaskMark) {
			int count = result instanceof List ? ((List) result).size() : 0;
			if (notifySoftUpdate && count > 0)
				notificationHelper.showSoftUpdateNotify(getString(R.string.ga_notify_soft_update_ticker, count),
						getString(R.string.ga_notify_soft_update_title), getString(R.string.ga_notify_soft_update_text, count), count);
		} else if (result instanceof ExtendedAppItem) {
			ExtendedAppItem item = (ExtendedAppItem) result;
			MarketPreferences prefs = getPrefsHolder();
			// 同一新版本只提醒一次
			if (notifyMarketUpdate && item.getVersionCode() > getVersionCode()
					&& item.getVersionCode() > prefs.getRedmindedMarketVersion()) {
				prefs.setRedmindedMarketVersion(item.getVersionCode());
				notificationHelper.showMarketUpdateNotify(getString(R.string.ga_notify_market_update_ticker),
						getString(R.string.ga_notify_market_update_title), getString(R.string.ga_notify_market_update_text, item.getVersionName()));
			}
		}
	}

	/** 检查已安装游戏的更新；force 为 false 时按设置 (autoSoftwareUpdate) 决定 */
	public void checkUpdates(boolean checkedUpdate, boolean force, boolean notify) {
		if (!force && !getMarketConfig().isAutoSoftwareUpdate())
			return;
		notifySoftUpdate = notify;
		AppModule appModule = getAppModule();
		appModule.getServiceHelper().checkSoftwareUpdate(this, appModule.getTaskMarkManager().getSoftwareUpdateTaskMark(checkedUpdate), null);
	}

	/** 检查市场自身的更新；force 为 false 时按设置 (autoMarketUpdate) 决定 */
	public void checkSelfUpdate(boolean force, boolean notify) {
		if (!force && !getMarketConfig().isAutoMarketUpdate())
			return;
		notifyMarketUpdate = notify;
		getAppModule().getServiceHelper().checkMarketUpdate(this, selfUpdateMark, null, getMarketConfig());
	}

	// ---- 登录 ----

	public boolean isLoggedIn() {
		return ((UserPrefs) getPrefsHolder()).getSid() != null;
	}

	public void requestLogin() {
		Intent intent = new Intent(this, LoginRegistFrame.class);
		intent.putExtra("login_invoke_state", 1);
		startFrame(intent);
	}

	public void logout() {
		((UserPrefs) getPrefsHolder()).clearSession();
	}

	/** 会话过期（服务端错误码 4）：清除会话，重新登录 */
	public void onLoginExpired() {
		logout();
		requestLogin();
	}

	// ---- 下载、安装 ----

	/** 下载入口：已安装同版本时确认重新下载，已下载时确认安装 */
	public void downloadApp(AppItem item, SourceInfo sourceInfo) {
		if (!NetworkState.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_error_retry_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		int state = getAppModule().getDownloadHelper().getItemState(item);
		if (state == 1)
			showConfirm(R.string.ga_redownload_title, getString(R.string.ga_redownload_message, item.getName()),
					new RedownloadListener(this, item, sourceInfo), new DismissListener(this), null);
		else if (state == 4)
			startInstall(item, true);
		else
			download(item, sourceInfo);
	}

	// 移动网络下先提醒（立即下载 / 稍后在 WLAN 下载 / 取消）
	void download(AppItem item, SourceInfo sourceInfo) {
		if (getPackageHelper().needsMobileNetworkConfirm())
			showConfirm(R.string.ga_mobile_network_title, getString(R.string.ga_mobile_network_message),
					new DownloadNowListener(this, item, sourceInfo), new DismissListener(this),
					new DownloadLaterListener(this, item, sourceInfo));
		else
			startDownload(item, sourceInfo);
	}

	/** 直接开始下载 */
	public void startDownload(AppItem item, SourceInfo sourceInfo) {
		AppModule appModule = getAppModule();
		appModule.getTaskCache().addItem(item);
		appModule.sendDownloadRequestPublic(item, sourceInfo);
	}

	/** 安装已下载的 apk；confirm 时先询问 */
	public void startInstall(AppItem item, boolean confirm) {
		if (confirm) {
			showConfirm(R.string.ga_install_title, getString(R.string.ga_install_message, item.getName()),
					new InstallConfirmListener(this, item), new DismissListener(this), null);
			return;
		}
		String path = getAppModule().getDownloadHelper().getFilePathByPackage(item.getPackageName(), item.getVersionCode());
		if (path != null)
			installApkFile(item.getPackageName(), item.getName(), path);
	}

	private void showConfirm(int titleResId, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener later) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getAppContext(), R.style.PopMenu)
				.setTitle(titleResId).setMessage(message)
				.setPositiveButton(R.string.ga_dialog_ok, ok).setNegativeButton(R.string.ga_dialog_cancel, cancel);
		if (later != null)
			builder.setNeutralButton(R.string.ga_download_later, later);
		builder.create().show();
	}

	// ---- 页面 ----

	private void startFrame(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void showAppDetail(long appId, SourceInfo sourceInfo) {
		Intent intent = new Intent(this, AppDetailFrame.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_download_bus_info", sourceInfo);
		startFrame(intent);
	}

	public void showAppDetail(String packageName, SourceInfo sourceInfo) {
		Intent intent = new Intent(this, AppDetailFrame.class);
		intent.putExtra("package_name", packageName);
		intent.putExtra("app_download_bus_info", sourceInfo);
		startFrame(intent);
	}

	/** 详情页地址 (DownloadHelper.buildDetailUri) */
	public void showApp(String uri) {
		Intent intent = new Intent(this, AppDetailFrame.class);
		intent.setData(Uri.parse(uri));
		startFrame(intent);
	}

	/** 专题 (CateAppGridPage)：BannerFrame 按分类显示专题的应用 (qt=1102) */
	public void showCategoryApps(TreeNode category) {
		Intent intent = new Intent(this, BannerFrame.class);
		intent.putExtra("category_app_view", category);
		startFrame(intent);
	}

	public void showItemDetail(BaseAppItem item) {
		Intent intent = new Intent(this, BannerFrame.class);
		intent.putExtra("broswer_item_parcelable", item);
		startFrame(intent);
	}

	public void showItemById(long id) {
		Intent intent = new Intent(this, BannerFrame.class);
		intent.putExtra("broswer_item_id", id);
		startFrame(intent);
	}

	public void openBrowser(String url) {
		Intent intent = new Intent(this, MWebFrame.class);
		intent.putExtra("web_broswer_url", url);
		startFrame(intent);
	}

	/** 下载管理；tab: 0 更新，1 下载任务 */
	public void openDownloadManager(int tab) {
		Intent intent = new Intent(this, ManageAppFrame.class);
		intent.putExtra("manage_tab_index", tab);
		startFrame(intent);
	}
}
