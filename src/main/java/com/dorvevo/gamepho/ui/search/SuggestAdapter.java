/*
 * Feeds a ListView with suggestion rows taken from its owning SuggestionView, which holds the
 * items list, the typed keyword used for highlighting and the delete listener; each call reads
 * them from there. getView reuses recycled rows through a SuggestViewHolder stored as the row's
 * tag. It then binds the text, icon and delete handler for the item at that position.
 */
package com.dorvevo.gamepho.ui.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.gamepho.R;

/**
 * 联想词记录的适配器
 */
public class SuggestAdapter extends BaseAdapter {
	final SuggestionView suggestView;

	public SuggestAdapter(SuggestionView suggestView) {
		this.suggestView = suggestView;
	}

	/**
	 * 高亮搜索关键词
	 */
	private SpannableString highlightKeyword(String text,
			String keyword) {
		// Colors only the first case-sensitive match of the keyword; for "abcd" and "bc" the span
		// is [1, 3). A null keyword or no match returns the text without color.
		SpannableString span = new SpannableString(text);
		if ((text != null) && (keyword != null)) {
			int startIndex = text.indexOf(keyword);
			if (startIndex >= 0) {
				int endIndex = keyword.length() + startIndex;
				if (endIndex <= text.length()) {
					int color = suggestView.getResources().getColor(
							R.color.view_focus_normal_color);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							color);
					span.setSpan(colorSpan,
							startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}
		return span;

	}

	/**
	 * Inflates without attaching to the parent, since the ListView attaches rows itself. The
	 * holder caches the three child views so binding does not repeat the lookups.
	 */
	private View createView(int position, ViewGroup parent) {
		View itemView = LayoutInflater.from(suggestView.getContext()).inflate(
				R.layout.search_suggest_item, parent, false);
		SuggestViewHolder holder = new SuggestViewHolder(this);
		holder.textView = ((TextView) itemView
				.findViewById(R.id.suggest_content));
		holder.iconView = ((ImageView) itemView
				.findViewById(R.id.suggest_type));
		holder.deleteButton = ((ImageButton) itemView
				.findViewById(R.id.suggest_delete));
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * 将数据绑定到对应的列表子项上
	 */
	private void bindView(View view, final SuggestItem suggestItem) {
		SuggestViewHolder holder = (SuggestViewHolder) view
				.getTag();
		holder.textView.setText(highlightKeyword(suggestItem
				.getBean().getTag(), this.suggestView.keyword));// 高亮联想词中与输入关键字相关的部分
		// Any type other than hot, including history, gets the history icon.
		int type = suggestItem.getType();
		if (type == SuggestItem.TYPE_HISTORY) {// 类型为历史记录
			holder.iconView.setImageResource(R.drawable.search_sug_history_icon);
		} else if (type == SuggestItem.TYPE_HOT) {// 类型为热门关键词记录
			holder.iconView.setImageResource(R.drawable.search_sug_hot_icon);
		} else {
			holder.iconView.setImageResource(R.drawable.search_sug_history_icon);
		}

		// The tag is captured on each bind, so a recycled row's button deletes the item the row
		// currently shows.
		final String keyWord = suggestItem.getBean().getTag();
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener is read at click time, so it can be set or cleared after
						// the row is bound.
						if (suggestView.deleteListener != null) {
							suggestView.deleteListener.onDelete(keyWord);
						}
					}
				});
	}

	public SuggestItem getSuggest(int suggestItemId) {
		return (SuggestItem) this.suggestView.items.get(suggestItemId);
	}

	public int getCount() {
		// With no items list the view shows zero rows instead of failing.
		if (this.suggestView.items == null) {
			return 0;
		}
		return this.suggestView.items.size();
	}

	public Object getItem(int position) {
		return getSuggest(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view,
			ViewGroup parent) {
		if (view == null) {
			view = createView(position, parent);
		}
		SuggestItem suggestItem = getSuggest(position);
		// A null item leaves the row unbound, so a recycled row keeps its previous content.
		if (suggestItem != null) {
			bindView(view, suggestItem);
		}
		return view;
	}
}
