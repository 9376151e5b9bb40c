/*
 * Adapts a WebPageView for the game client. When the content view is set, it installs an
 * MWebJSHander as the page's JavaScript bridge. It also styles the retry button and loading view,
 * and shows a bundled error page when a load task finishes. Each time the view is flushed, it
 * refreshes the page's app-state buttons through JavaScript.
 */
package com.dorvevo.gamepho.ui.web;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.TipsLoadingView;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.web.ContentWebView;
import com.dorvevo.marketui.web.WebPageView;

public class MarketPhoWebView extends WebPageView
{
	protected MWebJSHander jsHandler;
	//应用模块
	protected AppModule appModule;

	public MarketPhoWebView(Context context)
	{
		super(context);
		// Assumes the inherited imContext is the GameApplication; any other context fails the
		// cast.
		this.appModule = ((GameApplication) this.imContext).getAppModule();
	}

	@Override
	protected View createLoadingView()
	{
		return new TipsLoadingView(getContext());
	}

	/**
	 * 设置AppDownloadSource
	 * 
	 * @param appDownloadSource
	 */
	public void setAppDownloadSource(int appDownloadSource)
	{
		// Requires setWebView to have run first, because jsHandler is assigned only there.
		this.jsHandler.setAppDownloadSource(appDownloadSource);
	}

	@Override
	protected void setupButton(Button button)
	{
		button.setTextColor(getResources().getColor(R.color.gamepho_default_text_color));
		button.setText(R.string.load_retry);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gamepho_tv_medium));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.bg_btn_active);
		
		// The button is full width, a fixed medium height and pinned to the bottom; it starts
		// hidden, and a click restarts loading the page.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.btn_size_medium));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(params);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MarketPhoWebView.this.webView.restartLoading();
			}
		});
		button.setVisibility(View.GONE);
		addView(button);
	}

	@Override
	public void onTaskFinished(LoadEvent loadEvent, ServiceException exception, Object result)
	{
		// Whatever the event or its status, the view loads the bundled 404 page and shows its
		// error state.
		if ((loadEvent == null) || (loadEvent.getStatus() == 0))
		{
			this.webView.loadUrl("file:///android_asset/web/error/404.htm");
			this.webView.showError();
			return;
		}
		this.webView.loadUrl("file:///android_asset/web/error/404.htm");
		this.webView.showError();
	}

	//自定义webview
	@Override
	protected void setWebView(ContentWebView contentWebView)
	{
		this.jsHandler = new MWebJSHander(contentWebView);
		// Page scripts reach the handler's methods through the global name "mWebJSHander".
		contentWebView.addJavascriptInterface(this.jsHandler, "mWebJSHander");
	}

	/**
	 * 更新按钮状态
	 * 
	 * @param what
	 * 
	 * @see com.dorvevo.marketui.web.WebPageView#flushView(int)
	 */
	@Override
	public void flushView(int what)
	{
		// Page button states are refreshed through JavaScript before the parent's own flush runs.
		this.jsHandler.updateWebBtnAppState();
		super.flushView(what);
	}
}
