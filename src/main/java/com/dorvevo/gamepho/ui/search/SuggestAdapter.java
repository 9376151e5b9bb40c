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
	private SpannableString highlightKeyword(String paramString1,
			String paramString2) {
		SpannableString localSpannableString = new SpannableString(paramString1);
		if ((paramString1 != null) && (paramString2 != null)) {
			int startIndex = paramString1.indexOf(paramString2);
			if (startIndex >= 0) {
				int endInex = paramString2.length() + startIndex;
				if (endInex <= paramString1.length()) {
					int i = suggestView.getResources().getColor(
							R.color.view_focus_normal_color);
					ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(
							i);
					localSpannableString.setSpan(localForegroundColorSpan,
							startIndex, endInex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}
		return localSpannableString;

	}

	private View createView(int paramInt, ViewGroup paramViewGroup) {
		View localView = LayoutInflater.from(suggestView.getContext()).inflate(
				R.layout.search_suggest_item, paramViewGroup, false);
		SuggestViewHolder localViewHolder = new SuggestViewHolder(this);
		localViewHolder.textView = ((TextView) localView
				.findViewById(R.id.suggest_content));
		localViewHolder.iconView = ((ImageView) localView
				.findViewById(R.id.suggest_type));
		localViewHolder.deleteButton = ((ImageButton) localView
				.findViewById(R.id.suggest_delete));
		localView.setTag(localViewHolder);
		return localView;
	}

	/**
	 * 将数据绑定到对应的列表子项上
	 */
	private void bindView(View paramView, final SuggestItem paramSuggestItem) {
		SuggestViewHolder localViewHolder = (SuggestViewHolder) paramView
				.getTag();
		localViewHolder.textView.setText(highlightKeyword(paramSuggestItem
				.getBean().getTag(), this.suggestView.keyword));// 高亮联想词中与输入关键字相关的部分
		int i = paramSuggestItem.getType();
		if (i == SuggestItem.TYPE_HISTORY) {// 类型为历史记录
			localViewHolder.iconView.setImageResource(R.drawable.search_sug_history_icon);
		} else if (i == SuggestItem.TYPE_HOT) {// 类型为热门关键词记录
			localViewHolder.iconView.setImageResource(R.drawable.search_sug_hot_icon);
		} else {
			localViewHolder.iconView.setImageResource(R.drawable.search_sug_history_icon);
		}

		final String keyWord = paramSuggestItem.getBean().getTag();
		localViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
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
		if (this.suggestView.items == null) {
			return 0;
		}
		return this.suggestView.items.size();
	}

	public Object getItem(int paramInt) {
		return getSuggest(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		if (paramView == null) {
			paramView = createView(paramInt, paramViewGroup);
		}
		SuggestItem localSuggestItem = getSuggest(paramInt);
		if (localSuggestItem != null) {
			bindView(paramView, localSuggestItem);
		}
		return paramView;
	}
}
