/*
 * Holds a header view, its data and the owning HeaderGridView, all fixed at construction.
 */
package com.dorvevo.marketui.list;

import android.view.View;

final class HeaderEntry {

	final View view;

	final Object data;

	final HeaderGridView owner;

	HeaderEntry(HeaderGridView owner, View view, Object data) {
		this.owner = owner;
		this.view = view;
		this.data = data;
	}

}
