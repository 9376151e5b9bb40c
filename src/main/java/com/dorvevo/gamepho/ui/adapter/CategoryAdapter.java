/*
 * Grid adapter for game categories. It shows one cell for each child of the first entry in the app
 * module's cached game category list. getCount also stores that list and those children on the
 * owning CategoryGridPage. Each cell's icon is sized from the owner's width and column count, and
 * its background is chosen by column.
 */
package com.dorvevo.gamepho.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.TreeNode;

// 游戏分类
public class CategoryAdapter extends BaseAdapter {

	final CategoryGridPage owner;

	protected CategoryAdapter(CategoryGridPage categoryGridPage) {
		this.owner = categoryGridPage;
	}

	protected View createView(ViewGroup parent) {
		CategoryHolder holder = new CategoryHolder(owner);
		View itemView = LayoutInflater.from(owner.getContext()).inflate(R.layout.category_item, parent, false);
		holder.icon = ((ImageView) itemView.findViewById(R.id.classify_item_icon));
		holder.nameText = ((TextView) itemView.findViewById(R.id.classify_item_name));
		itemView.setTag(holder);

		return itemView;
	}

	/**
	 * Precondition: the cached list must not be empty and position must be below getCount(),
	 * because the lookup goes straight to index 0 and then to that child index.
	 */
	public TreeNode getCategory(int position) {
		return (TreeNode) ((TreeNode) ((GameApplication) owner.imContext).getAppModule().getCacheStore().getGameCategories().get(0))
				.getChildren().get(position);
	}

	protected void bindView(View view, TreeNode category) {
		CategoryHolder holder = (CategoryHolder) view.getTag();
		holder.nameText.setText(category.getName());
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		// The icon is a square half a column wide, in whole pixels. A 720 px grid with 3 columns
		// gives 720 / 3 / 2 = 120 px. owner.columnCount must already have been set by styleGrid.
		params.width = (owner.getWidth() / owner.columnCount / 2);
		params.height = params.width;
		holder.icon.setLayoutParams(params);
		Drawable icon = owner.imageLoader.getDrawableByWrapper(category, "cate_icon", R.string.cate_icon_size);
		if (icon == null) {
			Drawable emptyIcon = owner.facModule.resolveDrawable("app_empty_icon", R.drawable.app_empty_icon);
			holder.icon.setImageDrawable(emptyIcon);
		} else {
			holder.icon.setImageDrawable(icon);
		}
	}

	@Override
	public int getCount() {
		// Refreshes the owner's categories and apps on every call. An empty category list gives a
		// count of 0 and leaves apps unchanged.
		owner.categories = ((GameApplication) owner.imContext).getAppModule().getCacheStore().getGameCategories();
		int length = 0;
		if (!(owner.categories.size() == 0)) {
			owner.apps = ((TreeNode) owner.categories.get(0)).getChildren();
			length = owner.apps.size();
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = createView(parent);
		}
		TreeNode category = getCategory(position);
		if (category != null) {
			bindView(view, category);
		}
		// The background is set even when no category is bound, so a recycled cell gets the one
		// for its current column.
		owner.setItemBackground(view, position);
		return view;
	}

}
