/*
 * Base grid page for discussion items: DiscussAdapter supplies the rows, and tapping a row opens
 * its browse URL in an MWebFrame activity with a web source value that is 48 unless setWebSource
 * changes it. styleGrid reads columnCount from resources, and the adapter uses it to size covers,
 * so styleGrid must run before rows are bound. itemGap is static and is set again from resources
 * by each page constructed.
 */
package com.dorvevo.gamepho.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.frame.MWebFrame;
import com.dorvevo.gamepho.ui.browser.TipsGridPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.IdentifiedItem;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;

public abstract class DiscussGridPage extends TipsGridPage {
	
	public static int itemGap;
	int columnCount;	
	private int webSource = 48;
	protected AppModule appModule;
	
	public DiscussGridPage(Context context) {
		super(context);
		appModule = ((GameApplication)imContext).getAppModule();
		itemGap = (int)getContext().getResources().getDimension(R.dimen.discuss_item_gap);
	}
	
	@Override
	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		// Uses the same "discuss_icon" key and default string resource as the adapter's cover
		// lookup.
		return ((GameApplication)imContext).getImageCacheManager().getImageInfo(holder.getImgWraper(), "discuss_icon", R.string.discuss_icon_default);
	}

	public void setWebSource(int webSource) {
		this.webSource = webSource;
	}

	protected void styleItemView(View itemView , int position) {
		itemView.setBackgroundResource(R.drawable.discuss_page_item_bg);
	}

	@Override
	protected void onItemClick(View view, Object item) {
		Intent intent = new Intent();
		intent.putExtra("web_broswer_url", ((IdentifiedItem)item).getBrowseUrl());
		intent.putExtra("web_source", getWebSource());
		intent.setClass(getContext(), MWebFrame.class);
		// NEW_TASK is required when starting an activity from a context that is not an activity,
		// and getContext() is not guaranteed to be one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	@Override
	protected void styleGrid( GridView grid) {
		super.styleGrid(grid);
		columnCount = getResources().getInteger(R.integer.discuss_num_columns);
		grid.setNumColumns(columnCount);
	}

	@Override
	protected boolean acceptItem(Object item) {
		return true;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new DiscussAdapter(this);
	}

	public int getWebSource() {
		return webSource;
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		
	}
	
}
