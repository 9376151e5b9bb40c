package com.dorvevo.marketapp;

import android.os.Message;

import com.dorvevo.common.apk.InstallCallback;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketapp.bean.TaskItem;

class DownloadListener implements InstallCallback {

	final AppModule module;

	DownloadListener(AppModule module) {
		this.module = module;
	}

	@Override
	public void onStart() {
		Message msg = Message.obtain();
		msg.what = 4224;
		module.sendToApp(msg);
	}

	@Override
	public void onItemStarted(BaseModel item) {
		sendAddedMessage((TaskItem) item);
	}

	public void sendAddedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4223;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onItemFinished(BaseModel item) {
		sendUpdatedMessage((TaskItem) item);
	}

	public void sendRemovedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4221;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onItemFailed(BaseModel item) {
		sendRemovedMessage((TaskItem) item);
	}

	public void sendUpdatedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4222;
		msg.obj = item;
		module.sendToApp(msg);
	}
}
