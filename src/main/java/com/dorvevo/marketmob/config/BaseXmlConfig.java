package com.dorvevo.marketmob.config;

import android.content.res.XmlResourceParser;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.AddressInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础配置（getBaseXmlResId 指向的 xml）：
 * &lt;storage path="..."/&gt; 本地存储目录（相对路径在应用 files 目录下，缺省为应用 cache 目录），
 * &lt;address domain="..." ip="..." nice="..."/&gt; 域名的候选地址。
 */
public class BaseXmlConfig {
	private AddressConfig addressConfig;
	private StorageConfig storageConfig;

	public BaseXmlConfig(AMApplication app) {
		HashMap addressMap = new HashMap();
		String path = null;
		try {
			XmlResourceParser xrp = app.getResources().getXml(app.getBaseXmlResId());
			for (int event = xrp.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xrp.next()) {
				if (event != XmlResourceParser.START_TAG)
					continue;
				if (xrp.getName().equals("storage")) {
					path = xrp.getAttributeValue(null, "path");
				} else if (xrp.getName().equals("address")) {
					String domain = xrp.getAttributeValue(null, "domain");
					List list = (List) addressMap.get(domain);
					if (list == null) {
						list = new ArrayList();
						addressMap.put(domain, list);
					}
					list.add(new AddressInfo(domain, xrp.getAttributeValue(null, "ip"), xrp.getAttributeIntValue(null, "nice", 1), true));
				}
			}
			xrp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null)
			path = app.getCacheDir().getAbsolutePath();
		else if (!path.startsWith(File.separator))
			path = new File(app.getFilesDir(), path).getAbsolutePath();
		addressConfig = new AddressConfig(addressMap);
		storageConfig = new StorageConfig(path);
	}

	public AddressConfig getAddressConfig() {
		return addressConfig;
	}

	public StorageConfig getStorageConfig() {
		return storageConfig;
	}
}
