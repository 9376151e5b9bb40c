/*
 * Decorates an install listener: start events pass straight through, while finish and fail events
 * first remove the item from a list shared with the creator, so that list keeps only items with no
 * outcome yet.
 */
package com.dorvevo.marketmob.service.http;

import com.dorvevo.common.apk.InstallCallback;
import com.dorvevo.marketmob.model.BaseModel;

import java.util.ArrayList;

// Forwards to the wrapped listener and drops finished items from the pending list.
class OuterCallback implements InstallCallback {
	final LocalSoftwareService service;
	private final InstallCallback listener;
	private final ArrayList items;

	OuterCallback(LocalSoftwareService localsoftwareservice, InstallCallback callback, ArrayList items) {
		service = localsoftwareservice;
		listener = callback;
		this.items = items;
	}

	@Override
	public void onStart() {
		listener.onStart();
	}

	@Override
	public void onItemStarted(BaseModel item) {
		listener.onItemStarted(item);
	}

	@Override
	public void onItemFinished(BaseModel item) {
		// Removal comes before notifying, so the listener already sees the item gone.
		// ArrayList.remove matches by equals and drops only the first match.
		items.remove(item);
		listener.onItemFinished(item);
	}

	@Override
	public void onItemFailed(BaseModel item) {
		items.remove(item);
		listener.onItemFailed(item);
	}
}
