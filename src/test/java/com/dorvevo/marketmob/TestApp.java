package com.dorvevo.marketmob;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Message;

import com.dorvevo.marketmob.cache.image.ALoadImageHandler;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;
import com.dorvevo.marketmob.db.MarketPreferences;
import com.dorvevo.marketmob.download.AppInfoProvider;
import com.dorvevo.marketmob.download.StatisticsReporter;
import com.dorvevo.marketmob.prefs.VersionedFlagStore;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.HttpRequestFactory;
import com.dorvevo.marketmob.service.http.HttpServiceBase;
import com.dorvevo.marketmob.service.http.LocalSoftwareService;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.nd.analytics.NdAnalytics;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 测试用的最小的 AMApplication (程序自己的是 gamepho 的 GameApplication)。模块 XML 是字符串 {@link #moduleXml}，
 * 由一个代替编译后资源的解析器读入
 */
public class TestApp extends AMApplication {
	static final int MODULE_XML = 0x7f7f0001;
	static String moduleXml = "<modules/>";
	LocalSoftwareService localService;
	private Resources resources;

	@Override
	public void onCreate() {
		resetProcessState();
		super.onCreate();
	}

	/** 测试在同一进程里再次启动应用之前 (这里和 FrameJobsTest.App) */
	public static void resetProcessState() {
		// 处理器每个进程只登记一次
		((Map) ReflectionHelpers.getStaticField(ALoadImageHandler.class, "handlerClasses")).clear();
		// 统计 SDK 的上报线程随上一个测试停了：重新建一个
		ReflectionHelpers.setStaticField(NdAnalytics.class, "tracker", null);
	}

	@Override
	public Resources getResources() {
		if (resources == null) {
			Resources base = super.getResources();
			resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
				@Override
				public XmlResourceParser getXml(int id) {
					return id == MODULE_XML ? parse(moduleXml) : super.getXml(id);
				}
			};
		}
		return resources;
	}

	private static XmlResourceParser parse(String xml) {
		try {
			final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			return (XmlResourceParser) Proxy.newProxyInstance(TestApp.class.getClassLoader(), new Class[] { XmlResourceParser.class },
					(proxy, m, args) -> m.getName().equals("close") ? null
							: XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 启动时的已装应用检查在后台线程里跑，会比测试活得久：由测试自己来跑
	@Override
	protected void checkInstalledApps() {
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException error, Object result) {
	}

	@Override
	public int getChannelId() {
		return 1;
	}

	@Override
	public int getVersionCode() {
		return 1;
	}

	@Override
	public int getAppLabelResId() {
		return 0;
	}

	@Override
	public String getServerHost() {
		return "gm.service.example";
	}

	@Override
	public String getServerPath() {
		return "http://gm.service.example/service";
	}

	@Override
	protected VersionedFlagStore createTutorialFlags() {
		return null;
	}

	@Override
	protected VersionedFlagStore createSmartMoreFlags() {
		return null;
	}

	@Override
	protected StatisticsReporter createStatisticsReporter() {
		HttpServiceBase http = new HttpServiceBase(this, new HttpRequestFactory()) {
			@Override
			protected String getApiUrl() {
				return "http://gm.example/service/api.do";
			}
		};
		localService = new LocalSoftwareService(http, this);
		return new StatisticsReporter(this, localService);
	}

	@Override
	protected AppInfoProvider createAppInfoProvider() {
		return new AppInfoProvider();
	}

	@Override
	protected PackageHelper createPackageHelper() {
		return new PackageHelper(this) {
		};
	}

	@Override
	protected MarketPreferences createPreferences() {
		return new MarketPreferences(this);
	}

	@Override
	protected ContextConfig createMarketConfig() {
		ContextConfig config = new ContextConfig();
		config.setTutorialVersion("1");
		return config;
	}

	@Override
	protected MarketConfig createBaseConfig() {
		return new MarketConfig();
	}

	@Override
	protected void onBackgroundMessage(Message message) {
	}

	@Override
	protected void onUiMessage(Message message) {
	}

	@Override
	protected void initExtra() {
	}

	@Override
	public int getBaseXmlResId() {
		return 0;
	}

	@Override
	public int getModuleXmlResId() {
		return MODULE_XML;
	}

	@Override
	public int getStateXmlResId() {
		return 0;
	}

	@Override
	public int getThemeResId() {
		return 0;
	}

	@Override
	public String getPackageSuffix() {
		return "test";
	}

	@Override
	public Class getHomeActivityClass() {
		return null;
	}

	@Override
	public String getWorkDirName() {
		return "gamepho";
	}

	@Override
	public String getShellBinName() {
		return "bin";
	}

	@Override
	public String getDownloadDir() {
		return "gamepho/app/download";
	}

	@Override
	public String getLogDirName() {
		return "log";
	}

	@Override
	public String getBackupDirName() {
		return "backup";
	}

	@Override
	protected void runDelayedTask() {
	}
}
