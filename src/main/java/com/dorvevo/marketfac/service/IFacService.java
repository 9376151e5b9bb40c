/*
 * Service contract that returns a paged facade list for an fpName and fpVersion, with the page
 * chosen by pi and ps.
 */
package com.dorvevo.marketfac.service;

import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.service.BaseService;

public interface IFacService extends BaseService {

	PagedResult facadeList(String fpName, String fpVersion, int pi, int ps);
	
	
}
