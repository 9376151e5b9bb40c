package com.dorvevo.facade.config;

import com.dorvevo.facade.FacadeWraper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 外观包加载：外观包为apk(zip)，assets/facade.xml为外观描述，assets/xid.xml为其资源id表
 */
public class ConfigLoader {
	private static final String FACADE_XML = "assets/facade.xml";
	private ConfigParser parser = new ConfigParser();

	/**
	 * 列出各目录下的外观包配置
	 */
	public List listFacades(String ... dirs) {
		List configs = new ArrayList();
		if(dirs == null){
			return configs;
		}
		for(String dir : dirs){
			File[] files = dir == null ? null : new File(dir).listFiles();
			if(files == null){
				continue;
			}
			for(File file : files){
				FConfig config = readConfig(file);
				if(config != null){
					configs.add(config);
				}
			}
		}
		return configs;
	}

	/**
	 * 按外观名查找配置
	 */
	public FConfig findConfig(String name, String ... dirs) {
		for(Object config : listFacades(dirs)){
			if(name.equals(((FConfig) config).getName())){
				return (FConfig) config;
			}
		}
		return null;
	}

	public FacadeWraper loadFacade(FConfig config) throws IOException {
		ZipFile zip = new ZipFile(config.getFpath());
		try {
			ZipEntry entry = zip.getEntry(FACADE_XML);
			return entry == null ? null : parser.parseFacadeWraper(zip.getInputStream(entry), config);
		} finally {
			zip.close();
		}
	}

	public Map readResourceIds(InputStream in) {
		return parser.parseResourceIds(in);
	}

	private FConfig readConfig(File file) {
		if(!file.isFile()){
			return null;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(file);
			ZipEntry entry = zip.getEntry(FACADE_XML);
			FConfig config = entry == null ? null : parser.parseFacade(zip.getInputStream(entry));
			if(config != null){
				config.setFpath(file.getAbsolutePath());
				// 列表中作为外观包大小
				config.setVersionCode(file.length());
			}
			return config;
		} catch (IOException e) {
			// 非外观包
			return null;
		} finally {
			if(zip != null){
				try {
					zip.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
