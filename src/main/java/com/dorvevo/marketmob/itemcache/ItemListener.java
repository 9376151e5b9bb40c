package com.dorvevo.marketmob.itemcache;

import com.dorvevo.marketmob.AppHolder.BaseModel;

public abstract interface ItemListener {
	public abstract void onItemChanged(BaseModel itemInfo);
}
