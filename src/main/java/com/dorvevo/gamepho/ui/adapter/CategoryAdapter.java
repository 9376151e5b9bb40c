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
		View localView = LayoutInflater.from(owner.getContext()).inflate(R.layout.category_item, parent, false);
		holder.icon = ((ImageView) localView.findViewById(R.id.classify_item_icon));
		holder.nameText = ((TextView) localView.findViewById(R.id.classify_item_name));
		localView.setTag(holder);

		return localView;
	}

	public TreeNode getCategory(int paramInt) {
		return (TreeNode) ((TreeNode) ((GameApplication) owner.imContext).getAppModule().getCacheStore().getTopList().get(0))
				.getChildren().get(paramInt);
	}

	protected void bindView(View paramView, TreeNode category) {
		CategoryHolder localCategoryHolder = (CategoryHolder) paramView.getTag();
		localCategoryHolder.nameText.setText(category.getName());
		ViewGroup.LayoutParams localLayoutParams = localCategoryHolder.icon.getLayoutParams();
		localLayoutParams.width = (owner.getWidth() / owner.columnCount / 2);
		localLayoutParams.height = localLayoutParams.width;
		localCategoryHolder.icon.setLayoutParams(localLayoutParams);
		Drawable localDrawable = owner.imageLoader.getDrawableByWrapper(category, "cate_icon", R.string.cate_icon_size);
		if (localDrawable == null) {
			Drawable localDrawable2 = owner.facModule.resolveDrawable("app_empty_icon", R.drawable.app_empty_icon);
			localCategoryHolder.icon.setImageDrawable(localDrawable2);
		} else {
			localCategoryHolder.icon.setImageDrawable(localDrawable);
		}
	}

	@Override
	public int getCount() {
		owner.categories = ((GameApplication) owner.imContext).getAppModule().getCacheStore().getTopList();
		int length = 0;
		if (!(owner.categories.size() == 0)) {
			owner.apps = ((TreeNode) owner.categories.get(0)).getChildren();
			length = owner.apps.size();
		}
		return length;
	}

	@Override
	public Object getItem(int paramInt) {
		return getCategory(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int postion, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null) {
			paramView = createView(paramViewGroup);
		}
		TreeNode category = getCategory(postion);
		if (category != null) {
			bindView(paramView, category);
		}
		owner.setItemBackground(paramView, postion);
		return paramView;
	}

}
