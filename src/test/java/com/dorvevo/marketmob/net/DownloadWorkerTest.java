package com.dorvevo.marketmob.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import java.io.RandomAccessFile;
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
		DownloadInfo info;
		int progress;
		boolean complete;

		Module(AMApplication app) {
			super(app);
		}

		@Override
		public void onSuccess(AbstractAppInfo item, DownloadInfo downloadInfo) {
			info = downloadInfo;
		}

		@Override
		public void onProgress(AbstractAppInfo item, int size) {
			progress = size;
		}

		@Override
		public void onComplete(AbstractAppInfo item, DownloadInfo downloadInfo) {
			complete = true;
		}

		@Override
		public void onError(RequestConfig config) {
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
	public void apkDownloadedThroughItsDownloadInfoThenResumedWithRangeAfterACut() throws Exception {
		byte[] apk = Files.readAllBytes(MarketStub.start().file("com.gamestand.skyraider-21.apk").toPath());
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		File target = new File(app.getCacheDir(), "dl/skyraider.apk");
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), new byte[] { 1, 2, 3 });
		Item item = new Item();
		item.setItemId(101);
		item.setPageIndex(1);
		item.setSavePath(target.getPath());

		// a new download (position 0) replaces what is there
		Module module = new Module(app);
		new SimpleDownloadWorker(app, module).download(item);
		assertEquals(1, module.info.getType());
		assertTrue(module.info.getDownUrl().endsWith("/files/com.gamestand.skyraider-21.apk"));
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		assertEquals(apk.length, module.progress);
		assertTrue(module.complete);
		assertEquals(1, item.getPosition());

		// cut halfway (the kept half marked with zeros): only the rest is fetched and appended
		int half = apk.length / 2;
		RandomAccessFile cut = new RandomAccessFile(target, "rw");
		cut.setLength(half);
		cut.write(new byte[half]);
		cut.close();
		Module resumed = new Module(app);
		new ResumableDownloadWorker(app, resumed).download(item);
		byte[] expected = apk.clone();
		Arrays.fill(expected, 0, half, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
		assertTrue(resumed.complete);
	}
}
