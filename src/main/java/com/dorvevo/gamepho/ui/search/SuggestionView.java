/*
 * A LinearLayout with one SuggestListView child that is bound to a SuggestAdapter; both receive
 * this view. setItems replaces the row data and invalidates the adapter. A row click looks up the
 * SuggestItem at that position and passes its bean's tag to the click listener. The items, keyword
 * and deleteListener fields are package-visible.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorvevo.gamepho.R;

import java.util.List;

/**
 * 搜索框中的的联想词提示的主视图
 */
public class SuggestionView extends LinearLayout implements
		AdapterView.OnItemClickListener {

	protected boolean enabled;
	List items;
	String keyword;
	private SuggestListView listView;
	private SuggestAdapter adapter;
	/* 保存选中的项 */
	private int selectedPosition;
	OnSuggestDeleteListener deleteListener;
	private OnSuggestClickListener clickListener;

	public SuggestionView(Context context) {
		// Passes null attrs and null items with enabled true, so items stays null until setItems
		// is called.
		this(context, null, null, true);
	}

	public SuggestionView(Context context, AttributeSet attrs, List items,
			boolean enabled) {
		super(context, attrs);
		this.enabled = enabled;
		this.items = items;
		initView(context);
	}

	/**
	 * 初始化视图
	 */
	protected void initView(Context context) {
		adapter = new SuggestAdapter(this);
		listView = new SuggestListView(this, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setBackgroundResource(R.drawable.search_suggest_list_bg);
		// A zero (transparent) cache color hint stops the list painting a solid color over its
		// background drawable while scrolling.
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.search_suggest_item_bg);
		listView.setDivider(getResources().getDrawable(
				R.color.search_suggest_divider_color));
		listView.setDividerHeight(1);
		addView(listView);
	}

	public void setDeleteListener(OnSuggestDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setSuggestClickListener(
			OnSuggestClickListener onSuggestClickListener) {
		this.clickListener = onSuggestClickListener;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setItems(List items) {
		this.items = items;
		// Invalidated, not just changed, tells the list its old data can no longer be used, so it
		// rebuilds from the new items.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Always reports true, whatever the real window state, so focus checks on this view always see
	 * it as focused.
	 */
	public boolean hasWindowFocus() {
		return true;
	}

	/**
	 * items must hold SuggestItem objects. A wrong type, an out-of-range position, a null bean or
	 * a listener exception is caught, and the click then does nothing.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		if (clickListener != null) {
			try {
				clickListener.onItemSelected(((SuggestItem) items
						.get(selectedPosition)).getBean().getTag());
			} catch (Exception e) {
			}
		}
	}
}
