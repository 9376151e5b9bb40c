package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.search.OnSuggestClickListener;
import com.dorvevo.gamepho.ui.search.OnSuggestDeleteListener;
import com.dorvevo.gamepho.ui.search.SearchPage;
import com.dorvevo.gamepho.ui.search.SearchTitleView;
import com.dorvevo.gamepho.ui.search.SuggestItem;
import com.dorvevo.gamepho.ui.search.SuggestionView;
import com.dorvevo.marketapp.bean.SearchTag;
import com.dorvevo.marketapp.request.NameKeyTaskMark;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索：标题栏输入关键字 (SearchTitleView，消息 52 输入变化、51 搜索)，输入时显示搜索历史和联想词
 * (SuggestionView，联想词由 SearchHandler 请求，qt=1502)，搜索后显示应用和帖子两页结果 (SearchPage，qt=1500/1503)。
 * 搜索历史存在 MarketPreferences 的 search_history 里，最近的在前
 */
public class SearchFrame extends MMarketActivity implements MarketEnvironment, OnSuggestClickListener,
		OnSuggestDeleteListener {
	private static final int MAX_HISTORY = 10;

	private SearchTitleView titleView;
	private SuggestionView suggestionView;
	private SearchPage searchPage;
	private FrameLayout contentLayout;
	private SearchHandler handler;
	private List<String> history;
	private String keyword = "";

	private void saveHistory() {
		application.getPrefsHolder().setSearchHistory("search_history", TextUtils.join("\n", history));
	}

	// 历史里含关键字的词在前，联想词在后
	private void showSuggestions(List tags) {
		List items = new ArrayList();
		for (String word : history)
			if (word.contains(keyword))
				items.add(newItem(SuggestItem.TYPE_HISTORY, word));
		if (tags != null)
			for (Object tag : tags)
				if (!history.contains(((SearchTag) tag).getTag()))
					items.add(newItem(SuggestItem.TYPE_HOT, ((SearchTag) tag).getTag()));
		suggestionView.setKeyword(keyword);
		suggestionView.setItems(items);
	}

	private SuggestItem newItem(int type, String word) {
		SearchTag tag = new SearchTag();
		tag.setTag(word);
		SuggestItem item = new SuggestItem();
		item.setType(type);
		item.setBean(tag);
		return item;
	}

	private void showSuggestionView(boolean shown) {
		suggestionView.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (searchPage != null)
			searchPage.setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	void clearResults() {
		keyword = "";
		showSuggestions(null);
	}

	private void search(String key) {
		if (key == null || key.trim().length() == 0)
			return;
		key = key.trim();
		handler.removeMessages(10);
		history.remove(key);
		history.add(0, key);
		if (history.size() > MAX_HISTORY)
			history.remove(MAX_HISTORY);
		saveHistory();
		if (searchPage == null) {
			searchPage = new SearchPage(this);
			// 代码建的 (不从布局来)：标签栏在上，结果页在下
			searchPage.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(searchPage);
		}
		showSuggestionView(false);
		searchPage.search(key, 5);
	}

	public void onItemSelected(String word) {
		titleView.updateSearchEdit(word);
		search(word);
	}

	public void onDelete(String record) {
		history.remove(record);
		saveHistory();
		showSuggestions(((GameApplication) application).getAppModule().getCacheStore().getListByKey(keyword));
	}

	public void onTaskFinished(LoadEvent event, ServiceException exception, Object result) {
		if (event instanceof NameKeyTaskMark && event.getStatus() == 0
				&& keyword.equals(((NameKeyTaskMark) event).getPname()))
			showSuggestions(((GameApplication) application).getAppModule().getCacheStore().getListByKey(keyword));
	}

	@Override
	public void handleMessage(Message msg) {
		if (!isFinishing()) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 51:
				search((String) msg.obj);
				break;
			case 52:
				keyword = (String) msg.obj;
				showSuggestionView(true);
				handler.sendMessage(handler.obtainMessage(10, keyword));
				break;
			case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108:
			case 111: case 112: case 113: case 114: case 3001: case 3002:
			case 4201: case 4202: case 4203: case 4204: case 4205: case 4206: case 4207: case 4208: case 4209:
			case 4211: case 4213: case 4214: case 4215: case 4216:
			case 4221: case 4222: case 4223: case 4224: case 4225:
				if (searchPage != null)
					searchPage.flushView(msg.what);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView = (SearchTitleView) findViewById(R.id.search_title);
		contentLayout = (FrameLayout) findViewById(R.id.search_content);
		suggestionView = new SuggestionView(this);
		suggestionView.setSuggestClickListener(this);
		suggestionView.setDeleteListener(this);
		contentLayout.addView(suggestionView);
		handler = new SearchHandler(this);
		String saved = application.getPrefsHolder().getSearchHistory("search_history");
		history = new ArrayList<String>();
		if (!TextUtils.isEmpty(saved))
			history.addAll(Arrays.asList(saved.split("\n")));
		clearResults();
	}
}
