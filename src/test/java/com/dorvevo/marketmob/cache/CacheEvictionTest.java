package com.dorvevo.marketmob.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.TestApp;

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
}
