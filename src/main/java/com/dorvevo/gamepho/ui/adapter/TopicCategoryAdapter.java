/*
 * Grid adapter for a CateAppGridPage that shows, as icon tiles, the children of the first topic
 * category node in the application's cache store. getCount reloads the category list on every call
 * and stores it, along with the first node's children, in the grid's categories and apps fields.
 * getCategoryAt reads the same child list by position. Rows are recycled through a
 * CategoryViewHolder kept as the item view's tag.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.TreeNode;

public class TopicCategoryAdapter extends BaseAdapter{
	final CateAppGridPage gridView;
	protected TopicCategoryAdapter(CateAppGridPage gridView) {
		this.gridView = gridView;
	}

	protected View newItemView(ViewGroup parent) {
		CategoryViewHolder viewHolder  = new CategoryViewHolder(gridView);
		View itemView = LayoutInflater.from(this.gridView.getContext()).inflate(R.layout.combo_item, parent, false);
		
		viewHolder.icon = (ImageView) itemView.findViewById(R.id.combo_icon);
		
		itemView.setTag(viewHolder);

		return itemView;
	}
	
	public TreeNode getCategoryAt(int position) {
		// Only valid when the category list is non-empty; getCount returns 0 otherwise, so the
		// grid asks for no positions.
		return (TreeNode)((TreeNode)(((GameApplication)gridView.imContext).getAppModule().getCacheStore().getTopicCategories().get(0))).getChildren().get(position);
	}
	
	@SuppressWarnings("unchecked")
	protected void bindView(View itemView, TreeNode item) {
		CategoryViewHolder viewHolder = (CategoryViewHolder) itemView.getTag();
		
		ViewGroup.LayoutParams lp = viewHolder.icon.getLayoutParams();
		// Tile width is the grid width divided evenly by the column count, and the height scales
		// that width by 341/828 in integer math. For example, a width of 276 gives 276*341/828 =
		// 113.
		lp.width = gridView.getWidth()/gridView.columnCount;
		lp.height = lp.width*341/828;
		viewHolder.icon.setLayoutParams(lp);
		
		Drawable icon = gridView.imageLoader.getDrawableByWrapper( item,"cate_icon", R.string.app_default_icon);
		// When no image is available, a placeholder drawable resolved by name is shown instead.
		if(icon == null) {
			icon = gridView.facModule.resolveDrawable("app_empty_icon", R.drawable.app_empty_icon);
			viewHolder.icon.setImageDrawable(icon);
		} else
			viewHolder.icon.setImageDrawable(icon);

	
	}
	
	@Override
	public int getCount() {
		
		int totalNum = 0;
		
		gridView.categories = ((GameApplication)gridView.imContext).getAppModule().getCacheStore().getTopicCategories();

		if(gridView.categories.size()!=0) {
			gridView.apps = ((TreeNode)gridView.categories.get(0)).getChildren();
			
			totalNum = gridView.apps.size();
		}

		return totalNum;
	}

	@Override
	public Object getItem(int position) {
		return getCategoryAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View itemView = convertView;

		if (itemView == null)
			itemView = newItemView(parent);
		
		TreeNode category = getCategoryAt(position);
		if (category != null)
			bindView(itemView, category);

		return itemView;
	}

}
