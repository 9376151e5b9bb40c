package com.dorvevo.marketui.web;

import android.content.Context;
import android.webkit.WebView;

import com.dorvevo.marketmob.task.TaskObserver;

public abstract class BaseWebView extends WebView implements TaskObserver
{

	public BaseWebView(Context context)
	{
		super(context);
	}

}
