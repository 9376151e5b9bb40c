/*
 * WebView for a WebPageView owner that lays a lazily created loading view over the page and
 * toggles the owner's reload button on errors. Hiding removes the loading view entirely, so the
 * next showLoading builds a fresh one from the owner.
 */
package com.dorvevo.marketui.web;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;

public class ContentWebView extends BaseWebView
{
	private View loadingView;
	final WebPageView owner;

	public ContentWebView(WebPageView webPageView, Context context)
	{
		super(context);
		owner = webPageView;
	}

	private void addLoadingView()
	{
		loadingView = owner.createLoadingView();
		loadingView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(loadingView, params);
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException ex, Object provider)
	{
	}

	public void showError()
	{
		// The reload button may be absent, so both error toggles skip it when it is null.
		if (owner.reloadButton != null)
			owner.reloadButton.setVisibility(View.VISIBLE);
	}

	public void hideError()
	{
		if (owner.reloadButton != null)
			owner.reloadButton.setVisibility(View.GONE);
	}

	public void showLoading()
	{
		if (loadingView == null)
		{
			addLoadingView();
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading()
	{
		if (loadingView != null)
		{
			removeView(loadingView);
			loadingView = null;
		}
	}

	public void restartLoading()
	{
		hideError();
		showLoading();
		// Clears the error and shows loading before asking the owner to reset.
		owner.reset();
	}
}
