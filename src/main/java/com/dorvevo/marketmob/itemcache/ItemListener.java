/*
 * Single-method callback through which implementers are handed a BaseModel item that has changed.
 */
package com.dorvevo.marketmob.itemcache;

import com.dorvevo.marketmob.model.BaseModel;

public abstract interface ItemListener {
	public abstract void onItemChanged(BaseModel itemInfo);
}
