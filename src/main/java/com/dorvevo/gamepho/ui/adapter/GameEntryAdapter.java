/*
 * Grid adapter for the game entry page. Count and items come from the owner's app module task
 * cache under the owner's dataKey. getView triggers paging near the end before reusing or
 * inflating a cell. Each cell keeps a GameEntryHolder as its tag; the owner's bindHolder fills in
 * name and description, and this adapter sets the icon.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.AppItem;

public class GameEntryAdapter extends BaseAdapter {
	final GameEntryGridPage owner;

	public GameEntryAdapter(GameEntryGridPage gridPage) {
		this.owner = gridPage;
	}

	protected View createView(ViewGroup parent) {
		View itemView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.discovery_item, parent, false);
		GameEntryHolder holder = new GameEntryHolder(this.owner);
		holder.icon = ((ImageView) itemView.findViewById(R.id.categoryIcon));
		holder.titleText = ((TextView) itemView.findViewById(R.id.test2));
		holder.subtitleText = ((TextView) itemView.findViewById(R.id.appCatalogLabel));
		itemView.setTag(holder);
		return itemView;
	}

	public AppItem getAppAt(int position) {
		return (AppItem) owner.appModule.getTaskCache().getByTypeAndIndex(owner.dataKey, position);
	}

	protected void bindView(View view, AppItem appItem) {
		GameEntryHolder holder = (GameEntryHolder) view.getTag();
		this.owner.bindHolder(holder, appItem);
		// Uses the grid icon size key, matching GameEntryGridPage.getImageInfo. With no cached
		// image the built-in empty icon is shown, so a recycled cell drops the previous icon.
		Drawable icon = this.owner.imageLoader.getDrawableByWrapper(appItem, "app_icon", R.string.app_icon_grid_size);
		if (icon == null)
			holder.icon.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.app_empty_icon));
		else
			holder.icon.setImageDrawable(icon);
	}

	@Override
	public int getCount() {
		return owner.appModule.getTaskCache().countOfType(owner.dataKey);
	}

	@Override
	public Object getItem(int position) {
		return getAppAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Same paging rule as AbstractAppAdapter: the last position calls loadMore(true) and the
		// one ten from the end calls loadMore(false). For example, with 40 items those are
		// positions 39 and 30.
		if(position == getCount() - 1){
			owner.loadMore(true);
		}else if(position == getCount() - 10){
			owner.loadMore(false);
		}
		if (view == null) {
			view = createView(parent);
		}
		AppItem appItem = getAppAt(position);
		if (appItem != null)
			bindView(view, appItem);
		return view;
	}

}
