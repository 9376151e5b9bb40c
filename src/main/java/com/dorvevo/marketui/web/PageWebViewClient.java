/*
 * WebViewClient that keeps every link inside the WebView and, for ContentWebView instances, drives
 * the loading and error indicators.
 */
package com.dorvevo.marketui.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient
{

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning false lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, final String url)
	{
		if (view instanceof ContentWebView)
		{
			((ContentWebView) view).hideLoading();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (view instanceof ContentWebView)
		{
			// A bundled asset page replaces the failed content, and the owner's reload button is
			// shown.
			view.loadUrl("file:///android_asset/web/error/404.htm");
			((ContentWebView) view).showError();
		}
	}
}
