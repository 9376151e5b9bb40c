/*
 * Gives list adapters a popup frame built from the host's context, with this adapter registered as
 * its reset listener, and lets them tag row views with their item.
 */
package com.dorvevo.marketui.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.dorvevo.contract.ItemModel;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.widget.ResetListener;
import com.dorvevo.marketui.widget.ResettableFrameLayout;

public abstract class PopupAdapter extends BaseAdapter implements ResetListener {

	private BaseContainerLayout host;
	private ResettableFrameLayout popup;

	public PopupAdapter(BaseContainerLayout host) {
		this.host = host;

		popup = new ResettableFrameLayout(host.getContext());
		popup.setListener(this);
	}

	protected void tagView(View view, ItemModel item) {
		if (view != null)
			view.setTag(item);
	}

	/**
	 * Clears the popup's contents before asking the host to hide it.
	 */
	public void dismissPopup() {
		popup.clear();
		host.hidePopupView();
	}
}
