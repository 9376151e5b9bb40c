/*
 * Handles the push download service action. It parses the UTF-8 bytes of the push_msg_data extra
 * with AppUpdateParser and takes the first parsed item. It records that item in the app module's
 * task cache, requests its download, then posts message 3004 to the application handler. The app
 * module is looked up under app_module once, in the constructor.
 */
package com.dorvevo.gamepho.raw;

import android.content.Intent;
import android.os.Message;

import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.service.api.AppUpdateParser;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.IntentLauncher;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;

public class PushServicePart implements IntentLauncher {
	private AMApplication application;
	private AppModule appModule;
	
	public PushServicePart(AMApplication application) {
		this.application = application;
		this.appModule = (AppModule) application.getModule("app_module");
	}
	
	@Override
	public void prepare() {
		
	}
	
	@Override
	public void startIntent(Intent intent, int startId) {
		if ("com.dorvevo.marketmob.ACTION_SERVICE_PUSH_DOWNLOAD_APP".equals(intent.getAction())) {
			String dataStr = intent.getStringExtra("push_msg_data");
			if (dataStr != null) {
				AppUpdateParser parser = new AppUpdateParser();
				try {
					parser.parseBytes(dataStr.getBytes("utf-8"));
					AppItem appItem = (AppItem) parser.initFactory().get(0);
					// The item is cached before the request is sent. Any exception, such as an
					// empty parse result, skips every later step, so no 3004 message is posted.
					appModule.getTaskCache().addItem(appItem);
					SourceInfo sourceInfo = SourceInfoFactory.create(48);
					appModule.sendDownloadRequestPublic(appItem, sourceInfo);
					Message message = Message.obtain();
					message.what = 3004;
					application.sendMessageToHandler(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
