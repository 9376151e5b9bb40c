package com.dorvevo.facade;

import com.dorvevo.facade.config.FConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FacadeWraper implements Serializable {
	private FConfig config;
	Map xidMap = new HashMap();
	private Map facadeMap = new HashMap();
	
	public FConfig getConfig() {
		return config;
	}
	public void setConfig(FConfig config) {
		this.config = config;
	}
	public void setXidMap(Map xidMap) {
		this.xidMap = xidMap;
	}
	public Map getFacadeMap() {
		return facadeMap;
	}
	public Map getXidMap() {
		return xidMap;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("facade map:\n");
		Set entrySet = facadeMap.entrySet();
		for (Object object : entrySet) {
			Map.Entry en = (Map.Entry) object;
			sb.append("key: "+ en.getKey()+" vlaue: "+en.getValue()+"\n");
		}
		
		sb.append("xid map:\n");
		Set xidEntrySet = xidMap.entrySet();
		for (Object object : xidEntrySet) {
			Map.Entry en = (Map.Entry) object;
			sb.append("key: "+ en.getKey()+" vlaue: "+en.getValue()+"\n");
		}
		
		return "FacadeWraper [fconfig=" + config.toString() +" \n" + sb.toString() + "]";
	}
}
