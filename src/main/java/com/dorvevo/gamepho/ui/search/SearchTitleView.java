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
	private ImageButton cancleImgBtn;
	String editKey = "";
	private TextWatcher fieldWather;

	public SearchTitleView(Context paramContext) {
		this(paramContext, null);
	}

	public SearchTitleView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView(paramContext);
	}

	private void initView(final Context paramContext) {
		((LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_title_view, this, true);
		keyField = ((EditText) findViewById(R.id.edit_key_word));
		cancleImgBtn = ((ImageButton) findViewById(R.id.cancel_search_key));
		ImageButton searchImgBtn = ((ImageButton) findViewById(R.id.search_search));

		cancleImgBtn.setOnClickListener(this);
		searchImgBtn.setOnClickListener(this);
		keyField.setOnClickListener(this);

		keyField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View paramAnonymousView, int paramAnonymousInt,
					KeyEvent paramAnonymousKeyEvent) {
				boolean flag = true;
				if ((paramAnonymousInt == 66 || paramAnonymousInt == 84)
						&& paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_UP
						&& editKey != null && editKey.trim().length() > 0) {
					Message localMessage = Message.obtain();
					localMessage.what = 51;
					localMessage.obj = editKey;
					notifyMessageToParent(localMessage);
					AppUtils.hideKeyboard(imContext, keyField);

				} else {
					flag = false;
				}

				return flag;
			}
		});
		keyField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView paramAnonymousTextView,
					int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent) {
				boolean flag = false;
				if ((paramAnonymousInt == 6 || paramAnonymousInt == 3)
						&& editKey != null && editKey.trim().length() > 0) {
					Message localMessage = Message.obtain();
					localMessage.what = 51;
					localMessage.obj = editKey;
					notifyMessageToParent(localMessage);
					AppUtils.hideKeyboard(imContext, keyField);
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		fieldWather = new TextWatcher() {
			public void afterTextChanged(Editable paramAnonymousEditable) {
				if (!editKey.equals(paramAnonymousEditable.toString())) {
					editKey = paramAnonymousEditable.toString().trim();
					if (editKey != null) {
						Message localMessage = Message.obtain();
						localMessage.what = 52;
						localMessage.obj = editKey;
						notifyMessageToParent(localMessage);
					}
				}
			}

			public void beforeTextChanged(CharSequence paramAnonymousCharSequence,
					int paramAnonymousInt1, int paramAnonymousInt2,
					int paramAnonymousInt3) {
			}

			public void onTextChanged(CharSequence paramAnonymousCharSequence,
					int paramAnonymousInt1, int paramAnonymousInt2,
					int paramAnonymousInt3) {
				if (paramAnonymousCharSequence != null) {
					updateSearchClearBtnStatace();
					return;
				}
			}
		};
		keyField.addTextChangedListener(this.fieldWather);
		keyField.setFilters(new InputFilter[] { new MaxLengthFilter(
				paramContext) });
		keyField.setFocusable(true);
		keyField.requestFocus();
	}

	final void updateSearchClearBtnStatace() {
		if (keyField != null && keyField.getText().length() > 0) {
			cancleImgBtn.setVisibility(View.VISIBLE);
		} else {
			cancleImgBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void onClick(View paramView) {
		Message localMessage1 = null;

		switch (paramView.getId()) {
		case R.id.search_search:
			localMessage1 = Message.obtain();
			localMessage1.what = 51;
			localMessage1.obj = editKey;
			notifyMessageToParent(localMessage1);
			AppUtils.hideKeyboard(imContext, keyField);
			return;
		case R.id.cancel_search_key:
			keyField.setText("");
			localMessage1 = Message.obtain();
			localMessage1.what = 52;
			localMessage1.obj = "";
			notifyMessageToParent(localMessage1);
			return;
		case R.id.edit_key_word:
			localMessage1 = Message.obtain();
			localMessage1.what = 52;
			localMessage1.obj = editKey;
			notifyMessageToParent(localMessage1);
		}
	}

	public void showInputMethodWindow() {
		if (keyField != null) {
			keyField.requestFocus();
			AppUtils.showKeyboard(imContext, keyField);
		}
	}

	public void updateSearchEdit(String key) {
		keyField.setText(key);
		keyField.setSelection(key.length());
	}
}
