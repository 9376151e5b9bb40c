/*
 * Abstract WebView that also implements MarketEnvironment and leaves its callbacks to subclasses.
 */
package com.dorvevo.marketui.web;

import android.content.Context;
import android.webkit.WebView;

import com.dorvevo.marketmob.download.MarketEnvironment;

public abstract class BaseWebView extends WebView implements MarketEnvironment
{

	public BaseWebView(Context context)
	{
		super(context);
	}

}
