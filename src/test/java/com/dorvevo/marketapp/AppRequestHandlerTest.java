package com.dorvevo.marketapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvevo.marketapp.request.AppListTaskMark;
import com.dorvevo.marketapp.request.TaskMarkManager;
import com.dorvevo.marketapp.request.AppRequestHandler;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.MarketStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppRequestHandlerTest {
	private LoadEvent doneEvent;
	private ServiceException doneError;
	private final MarketEnvironment env = new MarketEnvironment() {
		public void onTaskFinished(LoadEvent event, ServiceException error, Object result) {
			doneEvent = event;
			doneError = error;
		}
	};

	@Test
	public void serverErrorCodeOfAnUnknownCategoryReachesTheCaller() throws Exception {
		MarketStub.start();
		AppModule module = (AppModule) new AppModule((TestApp) RuntimeEnvironment.getApplication(), "app_module").initModule();
		AppRequestHandler handler = module.getServiceHelper();
		TaskMarkManager marks = module.getTaskMarkManager();

		// 没有这个分类：替身回 resultstate 3，请求方拿到这个错误码
		AppListTaskMark none = marks.getAppListTaskMark(999, 1, 0);
		handler.getAppListByCategory(env, none, 999, 1, 0, 1, 10, false);
		long end = System.currentTimeMillis() + 20000;
		while (doneEvent != none && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertSame(none, doneEvent);
		assertNotNull(doneError);
		assertEquals(3, doneError.getExCode());
	}
}
