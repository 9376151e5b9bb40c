/*
 * Bridges one asynchronous page-data request back to the WebView. When the task finishes with
 * status 0, it runs the stored JavaScript callback through its MWebJSHander. On every exit it
 * removes itself from that handler's pendingCallbacks.
 */
package com.dorvevo.gamepho.ui.web;

import com.dorvevo.marketmob.Logger;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.LoadEvent;

/**
 * 负责与页面JS交互回调接口，简化做
 * 
 */
class JSMethodCallback implements MarketEnvironment
{
	final MWebJSHander hander;
	private String callbackMethod;

	public JSMethodCallback(MWebJSHander hander, String callbackMethod)
	{
		this.hander = hander;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * TaskListener
	 * @param loadEvent
	 * @param serviceException
	 * @param value 请求返回数据
	 * 
	 * @see com.dorvevo.marketmob.task.TaskListener#onResult(com.dorvevo.marketmob.task.event.LoadEvent,
	 *      com.dorvevo.marketmob.service.ServiceException, java.lang.Object)
	 */
	@Override
	public void onTaskFinished(LoadEvent loadEvent, ServiceException serviceException, Object value)
	{
		try
		{
			if (loadEvent != null)
			{
				int status = loadEvent.getStatus();
				if (status == 0)
					hander.handleJSMethod(callbackMethod);
				return;
			}
		} catch (Exception e)
		{
			Logger.error("MWebJSHander", e.getLocalizedMessage());
			return;
		} finally
		{
			// This runs on every exit, including a null event, a non-zero status or a thrown
			// exception, so a finished callback never stays in the pending list.
			hander.pendingCallbacks.remove(this);
		}
	}
}
