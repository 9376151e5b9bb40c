package com.dorvevo.marketmob.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.cache.image.BitmapDrawableWrapper;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageMemCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CacheEvictionTest {

	// 至多 4 条；超过时先去掉过期的，再按规则去掉最旧的，直到剩一半
	private LocCache cache(String key, String arith, long liveTime) throws Exception {
		CacheManager manager = ((AMApplication) RuntimeEnvironment.getApplication()).getCacheManager();
		manager.registerLocConfig(key, new CacheConfig(LocCache.class.getName(), 0.5, 4, liveTime, arith, key));
		LocCache cache = manager.getLocCache(key);
		for (long id = 1; id <= 5; id++) {
			cache.put(id, new byte[] { (byte) id });
			Thread.sleep(3);
		}
		return cache;
	}

	private String present(ACache cache) {
		StringBuilder b = new StringBuilder();
		for (long id = 1; id <= 6; id++)
			if (cache.contains(id))
				b.append(id);
		return b.toString();
	}

	@Test
	public void lruDropsTheLeastRecentlyUsedFifoTheFirstStoredAndExpiredGoFirst() throws Exception {
		LocCache lru = cache("t_lru", "arith_lru", 60000);
		assertNotNull(lru.get(1));
		Thread.sleep(3);
		assertNotNull(lru.get(2));
		lru.put(6, new byte[] { 6 });
		assertEquals("126", present(lru));
		assertNull(lru.get(3));

		LocCache fifo = cache("t_fifo", "arith_fifo", 60000);
		assertNotNull(fifo.get(1));
		fifo.put(6, new byte[] { 6 });
		assertEquals("456", present(fifo));

		LocCache shortLived = cache("t_live", "arith_lru", 100);
		Thread.sleep(150);
		shortLived.put(6, new byte[] { 6 });
		assertEquals("6", present(shortLived));
	}

	@Test
	public void memoryCachesKeepTheirOwnEntriesAndReleasedImagesAreNotServedAgain() throws Exception {
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		CacheManager manager = app.getCacheManager();
		// 两个内存缓存里同一个 id 各存各的；后建的缓存里没有先建的那个的条目
		manager.registerMemConfig("t_mem_a", new CacheConfig(ImageMemCache.class.getName(), 0.5, 4, 60000, "arith_lru", null));
		manager.registerMemConfig("t_mem_b", new CacheConfig(ImageMemCache.class.getName(), 0.5, 4, 60000, "arith_lru", null));
		ImageMemCache a = manager.getImageMemCache("t_mem_a");
		a.put(1, "a1");
		a.put(2, "a2");
		ImageMemCache b = manager.getImageMemCache("t_mem_b");
		assertEquals("", present(b));
		b.put(1, "b1");
		assertEquals("a1", a.get(1));
		assertEquals("b1", b.get(1));

		// 详情页关闭时释放截图：位图回收，缓存里不再给出它 (没有内存缓存的类型用 default_image 的)
		ImageCacheManager images = app.getImageCacheManager();
		ImageInfo shot = new ImageInfo("t_no_mem", "t_no_mem", "image_handler_remote", 7, "http://gm.example/shot7.png");
		images.putDrawable(shot.getType(), shot.getId(),
				new BitmapDrawableWrapper(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
		Bitmap bitmap = ((BitmapDrawableWrapper) images.getCachedDrawable(shot)).getBitmapDrawable().getBitmap();
		images.recycleBitmaps(Collections.singletonList(shot));
		assertTrue(bitmap.isRecycled());
		assertNull(images.getCachedDrawable(shot));
	}

	@Test
	public void aSecondListForTheSameImageKeyIsAddedToTheFirst() {
		// 同一类型、分辨率再放一组截图：接在前一组之后，前一组还在
		ImageInfoStore store = new ImageInfoStore();
		ImageInfo first = new ImageInfo("screen_shots", "screen_shots_size", "image_handler_remote", 1, "http://gm.example/s1.png");
		ImageInfo second = new ImageInfo("screen_shots", "screen_shots_size", "image_handler_remote", 2, "http://gm.example/s2.png");
		store.putList("screen_shots", "screen_shots_size", new ArrayList<ImageInfo>(Arrays.asList(first)));
		store.putList("screen_shots", "screen_shots_size", new ArrayList<ImageInfo>(Arrays.asList(second)));
		assertEquals(Arrays.asList(first, second), store.getList("screen_shots", "screen_shots_size"));
	}
}
