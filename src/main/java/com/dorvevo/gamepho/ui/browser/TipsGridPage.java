/*
 * Base grid page that gives GridPanel the app's own loading, empty, reload and no-more views plus
 * its grid styling, while subclasses supply the data side. The drawables for the empty view and
 * the reload button are resolved through facModule by name, with a resource id passed alongside
 * each name.
 */
package com.dorvevo.gamepho.ui.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketui.list.GridPanel;

public abstract class TipsGridPage extends GridPanel {
	public TipsGridPage(Context context) {
		super(context);
	}

	@Override
	protected View createLoadingView(Context context) {
		
		View loadingView = new TipsLoadingView(getContext());
		// Made clickable so that touches on the loading view are consumed instead of reaching the
		// views beneath it.
		loadingView.setClickable(true);
		return loadingView;
	}

	@Override
	protected void styleGrid(GridView grid) {
		super.styleGrid(grid);
		int padding = (int) getContext().getResources().getDimension(R.dimen.base_page_padding);
		grid.setSelector(android.R.color.transparent);
		// Padding is horizontal only, and the transparent selector hides the default press
		// highlight.
		grid.setPadding(padding, 0, padding, 0);
		// The fade length reuses the combo item margin dimension.
		grid.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.combo_item_margin_b));
	}

	@Override
	protected View createEmptyView() {
		Drawable emptyIcon = this.facModule.resolveDrawable("empty_view_bg", R.drawable.empty_view_bg);
		View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.base_empty_view, null);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.refresh_text);
		emptyText.setText(getResources().getString(R.string.list_empty_hint));
		ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.refresh_image);
		emptyImage.setImageDrawable(emptyIcon);
		return emptyView;
	}

	@Override
	protected Button createReloadButton() {
		View reloadView = LayoutInflater.from(getContext()).inflate(R.layout.base_reload_view, null);
		// Only the button is returned; its inflated parent layout is discarded.
		Button reloadButton = (Button) reloadView.findViewById(R.id.refresh_btn);
		reloadButton.setBackgroundDrawable(facModule.resolveDrawable("mui__btn_reload_note", R.drawable.mui_btn_reload_note));
		return reloadButton;
	}

	@Override
	protected View createNoMoreView() {
		View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.base_no_more_view, null);
		
		return loadMoreView;
	}

}
