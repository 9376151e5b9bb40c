/*
 * Resolves an address record for each domain and periodically re-picks the best address for it.
 * getAddress hands out one shared AddressInfo per domain, and refreshAddress later changes that
 * same object in place, so every holder sees the new address. Candidate lists come from the file
 * cache first and fall back to lists seeded from the XML address config. saveAddressList writes
 * the file-cache entry that loadAddressList reads.
 */
package com.dorvevo.marketmob;

import com.dorvevo.marketmob.cache.store.FileObjectCache;
import com.dorvevo.marketmob.config.AddressConfig;
import com.dorvevo.marketmob.service.AddressInfo;
import com.dorvevo.marketmob.service.AddressSelector;
import com.dorvevo.marketmob.service.HttpApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddressManager {
	protected final String name = "AddressManager";

	/**
	 * Holds one AddressInfo per domain, created on first request and afterwards only updated,
	 * never replaced.
	 */
	private final ConcurrentHashMap addresses = new ConcurrentHashMap();

	private final HashMap cachedLists = new HashMap();

	private AMApplication app;
	private FileObjectCache cache;

	public AddressManager(AMApplication app) {
		this.app = app;
		this.cache = app.getFileObjectCache();
		loadCachedAddresses();
	}

	private void loadCachedAddresses() {
		AddressConfig addressConfig = this.app.getBaseXmlConfig().getAddressConfig();

		if (addressConfig != null) {
			HashMap map = addressConfig.getAddressMap();
			if (map != null)
				this.cachedLists.putAll(map);
		}
	}

	/**
	 * The file cache wins over the config seed and, when present, replaces it in cachedLists. A
	 * copy is returned so refreshAddress can insert entries without altering the cached list.
	 */
	private List loadAddressList(String domain) {
		synchronized (this.cachedLists) {
			List list = (List) this.cache.loadFromFiles("addr_"
					+ domain.hashCode());

			if (list == null) {
				list = (List) this.cachedLists.get(domain);
			} else {
				this.cachedLists.put(domain, list);
			}
			return list == null ? null : new ArrayList(list);
		}
	}

	public AddressInfo getAddress(String domain) {
		// Double-checked creation: the unlocked read skips the lock once the entry exists, and the
		// second read under the lock stops two threads from creating different records.
		if (this.addresses.get(domain) == null) {
			synchronized (this.addresses) {
				if (this.addresses.get(domain) == null) {
					this.addresses.put(domain, new AddressInfo(domain, domain,
							1, false));
				}
			}
		}
		return (AddressInfo) this.addresses.get(domain);
	}

	public void refreshAddress(AddressInfo addrInfo, String hashCode,
			HttpApiService apiService) {
		// 1800000 ms is 30 minutes, so a record checked longer ago than that, or flagged for
		// recheck, is raced again. The test is repeated under the record's lock so concurrent
		// callers run the race at most once.
		if ((System.currentTimeMillis() - addrInfo.getCheckTime() > 1800000L)
				|| (addrInfo.isRecheck())) {
			List list = loadAddressList(addrInfo.getDomain());

			if ((list != null) && (list.size() > 0)) {
				synchronized (addrInfo) {
					if ((System.currentTimeMillis() - addrInfo.getCheckTime() > 1800000L)
							|| (addrInfo.isRecheck())) {
						try {
							// Two entries for the bare domain are placed at indexes 0 and 1, so it
							// always takes part in the race.
							list.add(0, new AddressInfo(addrInfo.getDomain(),
									addrInfo.getDomain(), 1, false));
							list.add(1, new AddressInfo(addrInfo.getDomain(),
									addrInfo.getDomain(), 1, false));
							AddressSelector addrSelector = new AddressSelector(
									apiService, hashCode);

							AddressInfo bestAddr = addrSelector.race(list);
							if (bestAddr != null) {
								addrInfo.setAddress(bestAddr.getAddress());
								addrInfo.setBindHost(bestAddr.isBindHost());
								addrInfo.setNice(bestAddr.getNice());
								addrInfo.setDelayTime(bestAddr.getDelayTime());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The check time moves on even when the race finds nothing or throws, so a
						// failed refresh waits another 30 minutes unless recheck is set again. A
						// missing or empty list skips this block and leaves the time untouched.
						addrInfo.setCheckTime(System.currentTimeMillis());
						addrInfo.setRecheck(false);
					}
				}
			}
		}
	}

	public void saveAddressList(String domain, ArrayList list) {
		synchronized (this.cachedLists) {
			this.cache.putToFiles("addr_" + domain.hashCode(), list);
		}
	}
}
