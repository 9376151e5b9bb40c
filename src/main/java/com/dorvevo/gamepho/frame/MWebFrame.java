/*
 * Shows a web page in a MarketPhoWebView, with the URL and title taken from intent extras and an
 * action bar with up navigation. The "web_source" extra, default 48, is passed to the view as its
 * app download source. While the activity is not finishing, a fixed set of message codes is
 * forwarded to the web view's flushView. Platform notifications are enabled in onStart and
 * disabled in onAfterPause.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.web.MarketPhoWebView;

public class MWebFrame extends MMarketActivity {

	private ActionBar actionBar;
	private MarketPhoWebView webView;

	private void setupActionBar(String name) {
		this.actionBar = getSupportActionBar();
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		this.actionBar.setHomeButtonEnabled(true);
		// A null name falls back to the default web page title.
		this.actionBar.setTitle(name != null ? name : getString(R.string.web_page_tab_main));
	}

	/**
	 * Callable only after onCreate has built webView; before that the field is null.
	 */
	public void setSource(int source) {
		this.webView.setAppDownloadSource(source);
	}

	@Override
	public void handleMessage(Message msg) {
		if (!isFinishing()) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 103:
			case 104:
			case 105:
			case 111:
			case 112:
			case 113:
			case 114:
			case 4201:
			case 4202:
			case 4203:
			case 4204:
			case 4205:
			case 4206:
			case 4207:
			case 4208:
			case 4209:
			case 4211:
			case 4213:
			case 4221:
			case 4222:
			case 4223:
			case 4224:
			case 4225:
				this.webView.flushView(msg.what);
				break;
			}
		}
	}

	@Override
	protected void onAfterPause() {
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("web_broswer_url");
		setupActionBar(getIntent().getStringExtra("web_broswer_name"));
		this.webView = new MarketPhoWebView(this);
		this.webView.loadPageUrl(url);
		setContentView(this.webView);
		// Runs after webView is created, because setSource dereferences it.
		setSource(getIntent().getIntExtra("web_source", 48));
	}

	@Override
	protected void onStart() {
		// Enabled before super.onStart and paired with the disable in onAfterPause, so
		// notifications are on only while the page is started.
		WebView.enablePlatformNotifications();
		super.onStart();
	}
}
