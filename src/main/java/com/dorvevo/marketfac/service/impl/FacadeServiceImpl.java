/*
 * Merges the facades installed locally with one page fetched over HTTP. The result is a default
 * entry first, then the local items, then the remote items that are not already local.
 */
package com.dorvevo.marketfac.service.impl;

import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketfac.model.FacadeItem;
import com.dorvevo.marketfac.service.IFacService;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FacadeServiceImpl implements IFacService {
	protected HttpFacService httpService;
	protected AMApplication application;
	protected ContextConfig config;
	protected MarketConfig baseConfig;

	public FacadeServiceImpl(HttpFacService httpService, AMApplication application) {
		this.httpService = httpService;
		this.application = application;
		this.config = application.getMarketConfig();
		this.baseConfig = application.getBaseConfig();
	}

	@Override
	public PagedResult facadeList(String fpName, String fpVersion, int pageIndex, int pageSize) {
		try {
			String fName = application.getPrefsHolder().getCusFacadeName();
			FacModule facModule = (FacModule) application.getModule("fac_module");
			List localFacs = facModule.listItems();
			FacadeItem item = new FacadeItem();
			item.setName("com.dorvevo.marketfac.DEFAULT_FAC");
			item.setState(1);
			// Local items whose version differs from the market config's version become free.
			// Among the items with a matching version, any named by the saved custom facade name
			// takes state 1 and pushes the default entry to state 4.
			for (Iterator iter = localFacs.iterator(); iter.hasNext();) {
				FacadeItem temp = (FacadeItem) iter.next();
				if (application.getMarketConfig().getFVersion() != temp.getVersion())
					temp.setFree(true);
				else {
					if (fName == null || !temp.getName().equals(fName))
						continue;
					// the matching local facade takes state 1, the default one moves to state 4
					temp.setState(1);
					item.setState(4);
				}
			}
			if(localFacs.size()>1){
				// Moves non-free items ahead of free ones. Collections.sort is stable, so items
				// keep their order within each group.
				Collections.sort(localFacs, new Comparator<FacadeItem>(){
					public int compare(FacadeItem source, FacadeItem target){
						if(!source.isFree() && target.isFree())
							return -1;
						if(source.isFree() && !target.isFree())
							return 1;
						return 0;
					}
				});
			}
			// Inserted only after sorting, so the default entry always stays at index 0.
			localFacs.add(0, item);
			PagedResult pagedResult = httpService.requestFacadeList(fpName, fpVersion, pageIndex, pageSize);
			if(pagedResult != null){
				List remoteFacs = (List)pagedResult.getData();
	            if(remoteFacs != null){
	                // Drops remote items equal to a local one, using the items' own equals, before
	                // appending the rest.
	                remoteFacs.removeAll(localFacs);
	                localFacs.addAll(remoteFacs);
	            }
			}
			// When the HTTP call returns null, this line throws, and the catch makes the method
			// return null.
			pagedResult.setData(localFacs);
			return pagedResult;
		} catch (Exception e) {
			// any failure yields a null result
		}
		return null;
	}

}
