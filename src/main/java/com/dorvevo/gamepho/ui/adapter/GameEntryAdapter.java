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

	protected View createView(ViewGroup paramViewGroup) {
		View localView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.discovery_item, paramViewGroup, false);
		GameEntryHolder holder = new GameEntryHolder(this.owner);
		holder.icon = ((ImageView) localView.findViewById(R.id.categoryIcon));
		holder.titleText = ((TextView) localView.findViewById(R.id.test2));
		holder.subtitleText = ((TextView) localView.findViewById(R.id.appCatalogLabel));
		localView.setTag(holder);
		return localView;
	}

	public AppItem getAppAt(int paramInt) {
		return (AppItem) owner.appModule.getTaskCache().getByTypeAndIndex(owner.dataKey, paramInt);
	}

	protected void bindView(View paramView, AppItem paramAppItem) {
		GameEntryHolder localEntryHolder = (GameEntryHolder) paramView.getTag();
		this.owner.bindHolder(localEntryHolder, paramAppItem);
		Drawable localDrawable = this.owner.imageLoader.getDrawableByWrapper(paramAppItem, "app_icon", R.string.app_icon_grid_size);
		if (localDrawable == null)
			localEntryHolder.icon.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.app_empty_icon));
		else
			localEntryHolder.icon.setImageDrawable(localDrawable);
	}

	@Override
	public int getCount() {
		return owner.appModule.getTaskCache().countOfType(owner.dataKey);
	}

	@Override
	public Object getItem(int paramInt) {
		return getAppAt(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if(paramInt == getCount() - 1){
			owner.loadMore(true);
		}else if(paramInt == getCount() - 10){
			owner.loadMore(false);
		}
		if (paramView == null) {
			paramView = createView(paramViewGroup);
		}
		AppItem localAppItem = getAppAt(paramInt);
		if (localAppItem != null)
			bindView(paramView, localAppItem);
		return paramView;
	}

}
