/*
 * Grid page listing game categories. On each load event it asks the service helper for the game
 * category list. CategoryAdapter reads the cached result and shares categories, apps and
 * columnCount with this page. styleGrid sets the column count that the adapter's icon sizing and
 * setItemBackground both divide by, so it must run before cells are bound. Clicking a category
 * opens CateAppBrowseFrame with the category as an extra.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.frame.CateAppBrowseFrame;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.list.GridPanel;

import java.util.List;

public class CategoryGridPage extends GridPanel {

	private AppModule appModule;
	/**
	 * Written by CategoryAdapter.getCount: the cached category list and the children of its first
	 * entry.
	 */
	List categories;
	List apps;
	/**
	 * Set in styleGrid. A value of zero would make setItemBackground and the adapter's icon sizing
	 * divide by zero.
	 */
	int columnCount;

	public CategoryGridPage(Context context) {
		super(context);
		initModule();
	}

	private void initModule() {
		this.appModule = ((GameApplication) imContext).getAppModule();
	}

	@Override
	protected View createLoadingView(Context context) {
		TipsLoadingView loadingView = new TipsLoadingView(getContext());
		loadingView.setClickable(true);
		return loadingView;
	}

	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		return ((GameApplication) imContext).getImageCacheManager()
				.getImageInfo(holder.getImgWraper(), "cate_icon", R.string.cate_icon_size);
	}

	protected void setItemBackground(View view, int position) {
		// The last cell of each row gets the second background. With 3 columns, positions 2, 5 and
		// 8 use category_item_bg2 and the rest use category_item_bg.
		if (position % columnCount == columnCount - 1) {
			view.setBackgroundResource(R.drawable.category_item_bg2);
		} else {
			view.setBackgroundResource(R.drawable.category_item_bg);
		}
	}

	@Override
	protected void onItemClick(View view, Object item) {
		TreeNode category = (TreeNode) item;
		Intent intent = new Intent(getContext(), CateAppBrowseFrame.class);
		// This putExtra call compiles only because TreeNode is Serializable or Parcelable. The
		// frame receives the category under "category_app_view".
		intent.putExtra("category_app_view", category);
		getContext().startActivity(intent);
	}

	@Override
	protected void styleGrid(GridView gridView) {
		columnCount = getResources().getInteger(R.integer.category_num_columns);
		gridView.setNumColumns(columnCount);
		super.styleGrid(gridView);

		// Horizontal padding is applied after super.styleGrid, so this is the value the grid ends
		// up with even if the base styling also sets padding.
		int padding = (int) getContext().getResources().getDimension(R.dimen.hiapk_global_padding);
		gridView.setPadding(padding, 0, padding, 0);

		gridView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.hiapk_fading_edge_strength));
	}

	@Override
	protected void onLoadEvent(LoadEvent loadEvent) {
		this.appModule.getServiceHelper().getAppGameCategoryList(this, loadEvent);
	}

	@Override
	protected View createEmptyView() {
		Drawable drawable = this.facModule.resolveDrawable("empty_view_bg", R.drawable.empty_view_bg);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.manage_empty, null);
		((TextView) view.findViewById(R.id.messageText)).setText(getResources().getString(R.string.network_error_retry_tips));
		((ImageView) view.findViewById(R.id.iconImage)).setImageDrawable(drawable);
		return view;
	}

	@Override
	protected Button createReloadButton() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_retry_button, null);
		Button button = (Button) view.findViewById(R.id.retryButton);
		button.setBackgroundDrawable(facModule.resolveDrawable("mui__btn_reload_note", R.drawable.btn_reload_note));
		return button;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new CategoryAdapter(this);
	}

}
