/*
 * Runs first-page query requests, posted as Messages, on an MWebJSHander held only weakly;
 * message.what picks the app-list or discussion query, and the message Bundle carries the
 * arguments.
 */
package com.dorvevo.gamepho.ui.web;

import android.os.Handler;
import android.os.Message;

import com.dorvevo.marketapp.bean.WebableItem;

import java.lang.ref.WeakReference;

/**
 * 简单集成Handler为JS接口
 * 
 */
class WebJSHandler extends Handler
{
	/**
	 * 查询首页APP
	 */
	static final int REQUEST_APP_FIRST = 1;

	/**
	 * 查询首页帖子
	 */
	static final int REQUEST_DISCUSS_FIRST = 2;

	/**
	 * 弱引用
	 */
	private final WeakReference handerRef;

	/**
	 * WebJSHandler
	 * 
	 * @param hander
	 */
	public WebJSHandler(MWebJSHander hander)
	{
		// A weak reference lets the target be collected while messages are still queued.
		handerRef = new WeakReference(hander);
	}

	/**
	 * @param message
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message message)
	{
		MWebJSHander jsHander = (MWebJSHander) handerRef.get();

		// Messages that arrive after the target is collected are dropped.
		if (jsHander != null)
		{
			// Unknown what codes are ignored.
			switch (message.what)
			{
				// 查询Web首页APP列表
				case REQUEST_APP_FIRST:
					// Senders must put the item under "bannerItem" and the callback under
					// "callBackJSFullMethod".
					jsHander.handleQueryAppListFirstPage(
							(WebableItem) message.getData().getSerializable("bannerItem"), (String) message.getData()
									.get("callBackJSFullMethod"));
					break;
				// 查询Web首页论坛
				case REQUEST_DISCUSS_FIRST:
					jsHander.handleQueryDiscussListFirstPage((String) message.getData().get("callBackJSFullMethod"));
					break;
			}
		}
	}
}
