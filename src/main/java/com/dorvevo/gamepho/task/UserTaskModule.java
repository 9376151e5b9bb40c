/*
 * Starts the user-related server calls: register, login, feedback, the loading-background check,
 * the self check and candidate-address updates. Each call builds a DownloadTask from a handler,
 * the caller's mark and a method name, then runs it against the shared service with that call's
 * arguments. Register and login first cancel any task under the same mark and use handlers that
 * save the result. The loading-background and feedback calls instead reuse a task still running
 * under the mark by binding the listener to it.
 */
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

	public UserTaskModule(AMApplication application,
			BaseService service) {
		super(application, service);
	}

	public DownloadTask checkLoadingBg(MarketEnvironment env,
			LoadEvent event) {
		DownloadTask task = null;
		try {
			// A task still running under this mark is reused instead of starting a second one; any
			// exception returns null, so callers must handle a null task.
			if (DownloadTask.isRunning(event)) {
				task = bindListener(env, event);
			} else {
				MarketRequest request = new MarketRequest(application,
						env);
				task = createTask(request, event,
						"checkLoadingBG", null);
				// The package name is the only argument sent.
				task.execute(service, application.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			task = null;
		}
		return task;
	}

	/** 自检：本包的 md5 和签名交市场核对 (qt=5151) */
	public DownloadTask checkSelfSafety(MarketEnvironment env,
			LoadEvent event) {
		// Unlike checkLoadingBg, this starts a new task on every call, and exceptions are not
		// caught here.
		DownloadTask task = createTask(new MarketRequest(application,
				env), event, "checkSelfSafety", null);
		task.execute(service);
		return task;
	}

	/** 取域名的候选地址存下 (qt=5302)，之后对它的请求先测速选址 (qt=5301) */
	public DownloadTask updateCandidateAddress(MarketEnvironment env,
			LoadEvent event, String host) {
		DownloadTask task = createTask(new MarketRequest(application,
				env), event, "updateCandidateAddressInfo", null);
		task.execute(service, host);
		return task;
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
	public DownloadTask register(MarketEnvironment env,
			LoadEvent event, LoginInfo loginInfo, String nationId) {
		// Any earlier task under this mark is cancelled, so only the latest registration runs;
		// loginInfo is also the argument RegisterHandler saves on success.
		cancelTask(event);
		DownloadTask task = createTask(
				new RegisterHandler(application, env), event,
				"register", loginInfo);
		task.execute(service, loginInfo, nationId);
		return task;
	}

	/** 登陆 */
	public DownloadTask login(MarketEnvironment env,
			LoadEvent event, LoginInfo loginInfo,
			String userName, String pwd, String token) {
		// Cancels a pending login under the same mark; on success LoginHandler stores the session
		// and push ids.
		cancelTask(event);
		DownloadTask task = createTask(new LoginHandler(application, env),
				event, "login", loginInfo);
		task.execute(service, loginInfo, userName, pwd, token);
		return task;
	}

	/** 用户反馈 */
	public DownloadTask commitFeedback(MarketEnvironment env,
			LoadEvent event, String contact, String content) {
		DownloadTask task = null;
		try {
			if (DownloadTask.isRunning(event)) {
				task = bindListener(env, event);
			} else {
				MarketRequest request = new MarketRequest(application,
						env);
				task = createTask(request, event,
						"commitUserFeedback", null);
				task.execute(service, contact, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
			task = null;
		}
		return task;
	}
}
