/*
 * Grid page of topic categories. On each load event it fetches them through the app module's
 * service helper, shows them with a TopicCategoryAdapter and opens a category's apps when its cell
 * is clicked. Icons are looked up under the "cate_icon" key at the big icon size.
 */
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

	public CateAppGridPage(Context context) {
		super(context);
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
	protected void onItemClick(View view, Object item) {
		TreeNode category = (TreeNode) item;
		((GameApplication) imContext).showCategoryApps(category);
	}

	@Override
	protected void styleGrid(GridView gridView) {
		// columnCount is read from resources before the base styling runs and is kept in a field
		// so that code outside this method can use it.
		columnCount = getResources().getInteger(R.integer.hiapk_column_count_1);
		gridView.setNumColumns(columnCount);
		super.styleGrid(gridView);
	}

	@Override
	protected void onLoadEvent(LoadEvent loadEvent) {
		// This page is passed as the receiver of the loaded list, together with the event that
		// asked for it.
		this.appModule.getServiceHelper().getAppTopicCategoryList(this, loadEvent);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new TopicCategoryAdapter(this);
	}
}
