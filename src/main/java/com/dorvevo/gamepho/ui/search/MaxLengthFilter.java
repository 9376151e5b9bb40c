/*
 * Limits the search box text to SearchTitleView.MAX_SEARCH_KEY_LENGTH characters. When no room is
 * left it shows a toast and rejects the input. Otherwise it accepts the whole insertion or keeps
 * only the prefix that fits.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.dorvevo.gamepho.R;

/**
 * 输入框输入内容的过滤类
 */
class MaxLengthFilter implements InputFilter {
	private Context context;

	public MaxLengthFilter(Context context) {
		this.context = context;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Room left is the limit minus the text that survives the edit. For example, with a limit
		// of 10, a destination of 8 characters and 2 of them being replaced, there are 4
		// characters of room.
		int maxLength = SearchTitleView.MAX_SEARCH_KEY_LENGTH
				- (dest.length() - (dend - dstart));

		if (maxLength <= 0) {
			String toastComment = context.getString(R.string.search_key_length_overed);
			Toast.makeText(context, toastComment, 200).show();
			return "";
		}
		if (maxLength >= (end - start)) {
			return null;
		}
		int keep = start + maxLength;
		// Cutting after a high surrogate would split a pair, so that char is dropped too, and if
		// nothing then remains nothing is inserted.
		if (Character.isHighSurrogate(source.charAt(keep - 1))) {
			--keep;
			if (keep == start) {
				return "";
			}
		}

		return source.subSequence(start, keep);
	}
}
