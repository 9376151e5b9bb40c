package com.dorvevo.gamepho.task;

import com.dorvevo.gamepho.bean.LoginInfo;
import com.dorvevo.gamepho.handler.LoginHandler;
import com.dorvevo.gamepho.handler.RegisterHandler;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.handler.MarketRequest;
import com.dorvevo.marketmob.service.BaseService;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.download.StatisticsReporter;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class UserTaskModule extends StatisticsReporter {

	public UserTaskModule(AMApplication paramMarketApplication,
			BaseService paramBaseService) {
		super(paramMarketApplication, paramBaseService);
	}

	public DownloadTask checkLoadingBg(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent) {
		DownloadTask localMarketTask = null;
		try {
			if (DownloadTask.isRunning(paramLoadEvent)) {
				localMarketTask = bindListener(paramEnvironment, paramLoadEvent);
			} else {
				MarketRequest localMarketRequest = new MarketRequest(application,
						paramEnvironment);
				localMarketTask = createTask(localMarketRequest, paramLoadEvent,
						"checkLoadingBG", null);
				localMarketTask.execute(service, application.getPackageName());
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			localMarketTask = null;
		}
		return localMarketTask;
	}

	/** 自检：本包的 md5 和签名交市场核对 (qt=5151) */
	public DownloadTask checkSelfSafety(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent) {
		DownloadTask localMarketTask = createTask(new MarketRequest(application,
				paramEnvironment), paramLoadEvent, "checkSelfSafety", null);
		localMarketTask.execute(service);
		return localMarketTask;
	}

	/** 取域名的候选地址存下 (qt=5302)，之后对它的请求先测速选址 (qt=5301) */
	public DownloadTask updateCandidateAddress(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent, String host) {
		DownloadTask localMarketTask = createTask(new MarketRequest(application,
				paramEnvironment), paramLoadEvent, "updateCandidateAddressInfo", null);
		localMarketTask.execute(service, host);
		return localMarketTask;
	}

	private static final String[] codes = {

	"0F224B212E3A404098EBDB61CAA79804",

	"1B49D2C733BA49D195F21BF69B0F354F",

	"1C2D85268E8A4EAD8D45C7014EF62F75",

	"2FACACD15F224A36B140C263E62C1A31",

	"3C19D53124714CD3BEA580580909CC0B",

	"8B2EF1ACA7244D8E8FD93606808E1898",

	"9AEB4E5D3B36400EB0CD1A52EA5D1812",

	"23F9ED791394425BA316D6B35072ECA7",

	"34ED6DF271934286BB689DE8F94DEDB6"

	};

	/** 注册 **/
	public DownloadTask register(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent, LoginInfo paramLoginInfo, String nationId) {
		cancelTask(paramLoadEvent);
		DownloadTask localMarketTask = createTask(
				new RegisterHandler(application, paramEnvironment), paramLoadEvent,
				"register", paramLoginInfo);
		localMarketTask.execute(service, paramLoginInfo, nationId);
		return localMarketTask;
	}

	/** 登陆 */
	public DownloadTask login(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent, LoginInfo paramLoginInfo,
			String userName, String pwd, String token) {
		cancelTask(paramLoadEvent);
		DownloadTask localMarketTask = createTask(new LoginHandler(application, paramEnvironment),
				paramLoadEvent, "login", paramLoginInfo);
		localMarketTask.execute(service, paramLoginInfo, userName, pwd, token);
		return localMarketTask;
	}

	/** 用户反馈 */
	public DownloadTask commitFeedback(MarketEnvironment paramEnvironment,
			LoadEvent paramLoadEvent, String paramString1, String paramString2) {
		DownloadTask localMarketTask = null;
		try {
			if (DownloadTask.isRunning(paramLoadEvent)) {
				localMarketTask = bindListener(paramEnvironment, paramLoadEvent);
			} else {
				MarketRequest localMarketRequest = new MarketRequest(application,
						paramEnvironment);
				localMarketTask = createTask(localMarketRequest, paramLoadEvent,
						"commitUserFeedback", null);
				localMarketTask.execute(service, paramString1, paramString2);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			localMarketTask = null;
		}
		return localMarketTask;
	}
}
