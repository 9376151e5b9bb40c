package com.dorvevo.marketmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvevo.marketmob.download.DownloadInfo;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AsyncTaskModuleTest {

	public static class Item extends AbstractAppInfo {
		@Override
		public SourceInfo getSourceInfo() {
			return null;
		}

		@Override
		public void setSourceInfo(SourceInfo sourceInfo) {
		}
	}

	// 每个下载停在下载器的第一次回调里 (发请求之前)，直到放行
	static class Module extends AsyncTaskModule {
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger started = new AtomicInteger();
		final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());

		Module(AMApplication app) {
			super(app);
		}

		@Override
		public void onInfoRequest(RequestConfig config) {
			started.incrementAndGet();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onStateChanged(int result, AbstractAppInfo info) {
			results.add(result);
		}

		@Override
		public void onTaskAttach(AbstractAppInfo info) {
		}

		@Override
		public void prepare() {
		}

		@Override
		public void startIntent(Intent intent, int what) {
		}

		@Override
		public void onProgress(AbstractAppInfo info, int progress) {
		}

		@Override
		public void onDownloadInfo(AbstractAppInfo info, DownloadInfo downloadInfo) {
		}

		@Override
		public void onComplete(AbstractAppInfo info, DownloadInfo downloadInfo) {
		}
	}

	@Test
	public void atMostThreeDownloadsRunTheRestWaitThenFollow() throws Exception {
		Module module = new Module((AMApplication) RuntimeEnvironment.getApplication());
		Item item = null;
		for (int i = 1; i <= 5; i++) {
			item = new Item();
			item.setId(i);
			module.startTask(item);
		}
		// 已在队列里的不再排一次
		module.startTask(item);
		assertEquals(3, module.runningTasks.size());
		assertEquals(2, module.pendingTasks.size());
		long end = System.currentTimeMillis() + 5000;
		while (module.started.get() < 3 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		Thread.sleep(200);
		assertEquals(3, module.started.get());

		// 放行：每个都失败 (没有下载信息)，报告出来，让一个等着的开始
		module.release.countDown();
		end = System.currentTimeMillis() + 20000;
		while (module.results.size() < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList(1, 1, 1, 1, 1), module.results);
		assertEquals(5, module.started.get());
		assertTrue(module.runningTasks.isEmpty() && module.pendingTasks.isEmpty());
	}
}
