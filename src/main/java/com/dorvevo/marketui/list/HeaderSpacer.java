/*
 * A zero-width view whose height comes only from its AbsListView layout params, measuring 0 tall
 * when it has none and ignoring the measure specs it receives.
 */
package com.dorvevo.marketui.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

class HeaderSpacer extends View {

	final HeaderGridView owner;

	public HeaderSpacer(HeaderGridView owner, Context context) {
		super(context);

		this.owner = owner;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
		setMeasuredDimension(0, lp != null ? lp.height : 0);
	}

}
