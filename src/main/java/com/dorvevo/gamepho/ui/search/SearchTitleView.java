/*
 * Provides the search bar: a text field with clear and search buttons that reports user actions to
 * its parent container as messages. Text changes store a trimmed copy of the field in editKey and
 * send what 52. The enter or search key, the IME done or search action, and the search button each
 * send what 51 with editKey and hide the keyboard. The clear button is visible only while the
 * field has text, and updateSearchEdit lets the parent put text in the field, which passes through
 * the same watcher.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketmob.util.AppUtils;
import com.dorvevo.marketui.BaseContainerLayout;

public class SearchTitleView extends BaseContainerLayout implements
		View.OnClickListener {
	public static final int MAX_SEARCH_KEY_LENGTH = 25;

	EditText keyField;
	private ImageButton cancelImgBtn;
	String editKey = "";
	private TextWatcher fieldWatcher;

	public SearchTitleView(Context context) {
		this(context, null);
	}

	public SearchTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_title_view, this, true);
		keyField = ((EditText) findViewById(R.id.edit_key_word));
		cancelImgBtn = ((ImageButton) findViewById(R.id.cancel_search_key));
		ImageButton searchImgBtn = ((ImageButton) findViewById(R.id.search_search));

		cancelImgBtn.setOnClickListener(this);
		searchImgBtn.setOnClickListener(this);
		keyField.setOnClickListener(this);

		keyField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {
				// The key event is consumed only for a non-blank key on key release; otherwise
				// returning false lets the field handle the key normally.
				boolean flag = true;
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_UP
						&& editKey != null && editKey.trim().length() > 0) {
					Message msg = Message.obtain();
					msg.what = 51;
					msg.obj = editKey;
					notifyMessageToParent(msg);
					AppUtils.hideKeyboard(imContext, keyField);

				} else {
					flag = false;
				}

				return flag;
			}
		});
		keyField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView,
					int actionId, KeyEvent event) {
				boolean flag = false;
				// Applies the same rule as the key listener to soft keyboard actions; blank input
				// returns false so the IME keeps its default behavior.
				if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH)
						&& editKey != null && editKey.trim().length() > 0) {
					Message msg = Message.obtain();
					msg.what = 51;
					msg.obj = editKey;
					notifyMessageToParent(msg);
					AppUtils.hideKeyboard(imContext, keyField);
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		fieldWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The raw text is compared with the trimmed stored key. Typing "ab " stores "ab",
				// and because the raw text still differs from the stored key, every later callback
				// with that text notifies again.
				if (!editKey.equals(s.toString())) {
					editKey = s.toString().trim();
					if (editKey != null) {
						Message msg = Message.obtain();
						msg.what = 52;
						msg.obj = editKey;
						notifyMessageToParent(msg);
					}
				}
			}

			public void beforeTextChanged(CharSequence s,
					int start, int before,
					int count) {
			}

			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {
				// Refreshes the clear button on every edit so its visibility tracks whether the
				// field is empty.
				if (s != null) {
					updateSearchClearBtnState();
					return;
				}
			}
		};
		keyField.addTextChangedListener(this.fieldWatcher);
		// Replaces any filters from the layout with the single MaxLengthFilter.
		keyField.setFilters(new InputFilter[] { new MaxLengthFilter(
				context) });
		keyField.setFocusable(true);
		keyField.requestFocus();
	}

	final void updateSearchClearBtnState() {
		if (keyField != null && keyField.getText().length() > 0) {
			cancelImgBtn.setVisibility(View.VISIBLE);
		} else {
			cancelImgBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void onClick(View view) {
		Message msg = null;

		switch (view.getId()) {
		case R.id.search_search:
			msg = Message.obtain();
			msg.what = 51;
			msg.obj = editKey;
			notifyMessageToParent(msg);
			AppUtils.hideKeyboard(imContext, keyField);
			return;
		case R.id.cancel_search_key:
			// Setting empty text fires the watcher, which can already send 52 with an empty key
			// before the explicit message below, so the parent may receive it twice.
			keyField.setText("");
			msg = Message.obtain();
			msg.what = 52;
			msg.obj = "";
			notifyMessageToParent(msg);
			return;
		// Tapping the field sends the current key again with 52.
		case R.id.edit_key_word:
			msg = Message.obtain();
			msg.what = 52;
			msg.obj = editKey;
			notifyMessageToParent(msg);
		}
	}

	public void showInputMethodWindow() {
		if (keyField != null) {
			keyField.requestFocus();
			AppUtils.showKeyboard(imContext, keyField);
		}
	}

	/**
	 * key must not be null. Setting the text triggers the watcher's messages, and the cursor is
	 * then moved to the end.
	 */
	public void updateSearchEdit(String key) {
		keyField.setText(key);
		keyField.setSelection(key.length());
	}
}
