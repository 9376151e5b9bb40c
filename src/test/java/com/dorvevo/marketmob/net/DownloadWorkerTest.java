package com.dorvevo.marketmob.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.AsyncTaskModuleTest.Item;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.download.DownloadInfo;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.service.http.RequestConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.MarketStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloadWorkerTest {

	static class Module extends AsyncTaskModule {
		boolean complete;

		Module(AMApplication app) {
			super(app);
		}

		@Override
		public void onDownloadInfo(AbstractAppInfo item, DownloadInfo downloadInfo) {
		}

		@Override
		public void onProgress(AbstractAppInfo item, int size) {
		}

		@Override
		public void onComplete(AbstractAppInfo item, DownloadInfo downloadInfo) {
			complete = true;
		}

		@Override
		public void onInfoRequest(RequestConfig config) {
		}

		@Override
		public void onStateChanged(int result, AbstractAppInfo item) {
		}

		@Override
		public void onTaskAttach(AbstractAppInfo item) {
		}

		@Override
		public void prepare() {
		}

		@Override
		public void startIntent(Intent intent, int what) {
		}
	}

	@Test
	public void cutDownloadIsResumedWithRange() throws Exception {
		byte[] apk = Files.readAllBytes(MarketStub.start().file("com.gamestand.skyraider-21.apk").toPath());
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		File target = new File(app.getCacheDir(), "dl/skyraider.apk");
		target.getParentFile().mkdirs();
		// 下到一半断了 (留下的一半写成 0)：只取剩下的部分，接在后面
		int half = apk.length / 2;
		Files.write(target.toPath(), new byte[half]);
		Item item = new Item();
		item.setItemId(101);
		item.setPageIndex(1);
		item.setSavePath(target.getPath());
		item.setPosition(1);
		Module resumed = new Module(app);
		new ResumableDownloadWorker(app, resumed).download(item);
		byte[] expected = apk.clone();
		Arrays.fill(expected, 0, half, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
		assertTrue(resumed.complete);
	}
}
