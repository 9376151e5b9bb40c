/*
 * Adapter for a DiscussGridPage that reads its items from the application's item cache under the
 * page's dataKey, so count and items follow what the cache holds for that key. getView triggers
 * paging through the owner as rows near the end are drawn. It recycles rows through a
 * DiscussViewHolder kept in the view tag, binds text and a cover image, and then lets the owner
 * apply its item styling.
 */
package com.dorvevo.gamepho.ui.discuss;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.IdentifiedItem;

class DiscussAdapter extends BaseAdapter {
	final DiscussGridPage owner;
	DiscussAdapter(DiscussGridPage owner) {

		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	protected View newItemView(ViewGroup parent) {
		View itemView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.discuss_item, parent, false);
		DiscussViewHolder viewHolder = new DiscussViewHolder(owner);
		viewHolder.cover = (ImageView) itemView.findViewById(R.id.cover);
		viewHolder.titleView = (TextView) itemView.findViewById(R.id.title);
		viewHolder.countView = (TextView) itemView.findViewById(R.id.comment_count);
		viewHolder.descView = (TextView) itemView.findViewById(R.id.description);
		viewHolder.dateView = (TextView) itemView.findViewById(R.id.date);
		
		itemView.setTag(viewHolder);

		return itemView;
	}

	@SuppressWarnings("unchecked")
	protected void bindView(View itemView, IdentifiedItem item) {
		DiscussViewHolder viewHolder = (DiscussViewHolder) itemView.getTag();
		viewHolder.titleView.setText(item.getName());
		viewHolder.countView.setText(owner.getResources().getString(R.string.discuss_view_count, item.getBrowseCount()));
		viewHolder.descView.setText(item.getAuthor());
		viewHolder.dateView.setText(owner.getResources().getString(R.string.discuss_date, item.getTime()));
		
		Drawable iconImg = owner.imageLoader.getDrawableByWrapper( item,"discuss_icon",  R.string.discuss_icon_default);
		
		int padding = (int)this.owner.getContext().getResources().getDimension(R.dimen.discuss_page_padding);
		
		ViewGroup.LayoutParams params = (viewHolder.cover).getLayoutParams();
		// Cover width is the page width minus padding on both sides, divided by the column count,
		// minus itemGap; the height scales that width by 341/828. For example, width 720, padding
		// 16, two columns and gap 8 give (720-32)/2-8 = 336, and 336*341/828 = 138.
		params.width = (owner.getWidth() - padding - padding)/owner.columnCount - DiscussGridPage.itemGap;
		params.height = params.width * 341/828;
		viewHolder.cover.setLayoutParams(params);
		if (iconImg == null) {
			viewHolder.cover.setImageDrawable(owner.getResources().getDrawable(R.drawable.app_empty_icon));
		} else {
			
			viewHolder.cover.setImageDrawable(iconImg);
			
		}
		
		
	}

	public void setLoadingMore(boolean nextPageAfterEnd) {
		this.owner.loadMore(nextPageAfterEnd);
	}

	@Override
	public int getCount() {
		return this.owner.appModule.getItemCache().countOfType(owner.dataKey);
	}

	@Override
	public Object getItem(int position) {
		return this.owner.appModule.getItemCache().getItemsOfType(owner.dataKey).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Drawing the last row calls loadMore(true), and drawing the row ten from the end calls
		// loadMore(false). With fewer than ten items the second case never matches, because
		// getCount()-10 is negative.
		if (position == getCount() - 1) {
			setLoadingMore(true);
		} else if (position == getCount() - 10) {
			setLoadingMore(false);
		}

		View itemView = convertView;

		if (itemView == null)
			itemView = newItemView(parent);
		
		bindView(itemView, (IdentifiedItem) getItem(position));
		this.owner.styleItemView(itemView, position);

		return itemView;
	}
}
