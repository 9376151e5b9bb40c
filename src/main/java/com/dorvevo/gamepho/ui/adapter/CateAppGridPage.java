package com.dorvevo.gamepho.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.browser.TipsGridPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.List;

public class CateAppGridPage extends TipsGridPage {

	private AppModule appModule;
	List categories;
	List apps;
	int columnCount;

	public CateAppGridPage(Context paramContext) {
		super(paramContext);
		initModule();
	}

	private void initModule() {
		this.appModule = ((GameApplication) imContext).getAppModule();
	}

	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		return ((GameApplication) imContext).getImageCacheManager()
				.getImageInfo(holder.getImgWraper(), "cate_icon", R.string.cate_icon_big_size);
	}

	@Override
	protected void onItemClick(View paramView, Object paramObject) {
		TreeNode category = (TreeNode) paramObject;
		((GameApplication) imContext).showCategoryApps(category);
	}

	@Override
	protected void styleGrid(GridView localListView) {
		columnCount = getResources().getInteger(R.integer.hiapk_column_count_1);
		localListView.setNumColumns(columnCount);
		super.styleGrid(localListView);
	}

	@Override
	protected void onLoadEvent(LoadEvent paramLoadEvent) {
		this.appModule.getServiceHelper().getAppTopicCategoryList(this, paramLoadEvent);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new TopicCategoryAdapter(this);
	}
}
