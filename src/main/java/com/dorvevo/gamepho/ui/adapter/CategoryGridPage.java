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
	List categories;
	List apps;
	int columnCount;

	public CategoryGridPage(Context paramContext) {
		super(paramContext);
		initModule();
	}

	private void initModule() {
		this.appModule = ((GameApplication) imContext).getAppModule();
	}

	@Override
	protected View createLoadingView(Context paramContext) {
		TipsLoadingView localLoadingView = new TipsLoadingView(getContext());
		localLoadingView.setClickable(true);
		return localLoadingView;
	}

	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		return ((GameApplication) imContext).getImageCacheManager()
				.getImageInfo(holder.getImgWraper(), "cate_icon", R.string.cate_icon_size);
	}

	protected void setItemBackground(View view, int position) {
		if (position % columnCount == columnCount - 1) {
			view.setBackgroundResource(R.drawable.category_item_bg2);
		} else {
			view.setBackgroundResource(R.drawable.category_item_bg);
		}
	}

	@Override
	protected void onItemClick(View paramView, Object paramObject) {
		TreeNode category = (TreeNode) paramObject;
		Intent localIntent = new Intent(getContext(), CateAppBrowseFrame.class);
		localIntent.putExtra("category_app_view", category);
		getContext().startActivity(localIntent);
	}

	@Override
	protected void styleGrid(GridView localListView) {
		columnCount = getResources().getInteger(R.integer.category_num_columns);
		localListView.setNumColumns(columnCount);
		super.styleGrid(localListView);

		int i = (int) getContext().getResources().getDimension(R.dimen.hiapk_global_padding);
		localListView.setPadding(i, 0, i, 0);

		localListView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.hiapk_fading_edge_strength));
	}

	@Override
	protected void onLoadEvent(LoadEvent paramLoadEvent) {
		this.appModule.getServiceHelper().getAppGameCategoryList(this, paramLoadEvent);
	}

	@Override
	protected View createEmptyView() {
		Drawable localDrawable = this.facModule.resolveDrawable("empty_view_bg", R.drawable.empty_view_bg);
		View localView = LayoutInflater.from(getContext()).inflate(R.layout.manage_empty, null);
		((TextView) localView.findViewById(R.id.messageText)).setText(getResources().getString(R.string.network_error_retry_tips));
		((ImageView) localView.findViewById(R.id.iconImage)).setImageDrawable(localDrawable);
		return localView;
	}

	@Override
	protected Button createReloadButton() {
		View localView = LayoutInflater.from(getContext()).inflate(R.layout.list_retry_button, null);
		Button localButton = (Button) localView.findViewById(R.id.retryButton);
		localButton.setBackgroundDrawable(facModule.resolveDrawable("mui__btn_reload_note", R.drawable.btn_reload_note));
		return localButton;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new CategoryAdapter(this);
	}

}
