/*
 * A container that hosts a ContentWebView filling the remaining vertical space and loads pages
 * into it. initViews builds the web view, applies its settings, adds it, and calls the hooks
 * setWebView, setupButton and createLoadingView, which are empty here for subclasses to fill in.
 * loadPageUrl remembers the last URL so that reset can reload it.
 */
package com.dorvevo.marketui.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.LayoutIds;
import com.dorvevo.marketui.BaseContainerLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 模块内容视图，提供webview视图、loading提示视图及加载失败提示
 * */
public class WebPageView extends BaseContainerLayout
{
	Button reloadButton;
	public ContentWebView webView;
	private String pageUrl;

	public WebPageView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		this.webView = new ContentWebView(this, getContext());
		webView.setWebViewClient(new PageWebViewClient());
		webView.setFocusableInTouchMode(false);
		webView.setVerticalScrollBarEnabled(false);
		// The subclass hook receives the web view before its settings are applied and before it is
		// added to the layout.
		setWebView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// A zero height with weight 1 makes the web view take all of the space left over by its
		// siblings.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1;
		addView(webView, layoutParams);
		// The reload button is only created and handed to setupButton; this class does not add it
		// to the layout.
		reloadButton = new Button(getContext());
		setupButton(reloadButton);
		webView.showLoading();
	}

	protected View createLoadingView()
	{
		return LayoutInflater.from(getContext()).inflate(LayoutIds.web_loading, null);
	}

	protected void setupButton(Button button)
	{
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException ex, Object provider)
	{
	}

	protected void setWebView(ContentWebView view)
	{
	}

	public void loadPageUrl(String url)
	{
		// The raw, undecoded URL is stored, so reset decodes it again the same way.
		pageUrl = url;
		String destUrl = "";
		try
		{
			destUrl = URLDecoder.decode(url, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (IllegalArgumentException e)
		{
			// Malformed escapes such as "%zz" make decoding throw, so the raw URL is used as is.
			destUrl = url;
		}
		// Anything without an http or https scheme is treated as relative and prefixed with the
		// server path. For example, "detail?id=3" becomes the server path followed by
		// "detail?id=3".
		if (!destUrl.startsWith("http://") && !destUrl.startsWith("https://"))
			webView.loadUrl(imContext.getServerPath() + destUrl);
		else
			webView.loadUrl(destUrl);
	}

	public void reset()
	{
		// Before any URL has been loaded, reset does nothing.
		if (pageUrl != null)
			loadPageUrl(pageUrl);
	}

	@Override
	public void flushView(int action)
	{
		super.flushView(action);
	}
}
