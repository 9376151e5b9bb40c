package com.dorvevo.marketapp;

import android.os.Message;

import com.dorvevo.core.install.InstallCallback;
import com.dorvevo.core.item.ItemBase;
import com.dorvevo.marketapp.bean.TaskItem;

class DownloadListener implements InstallCallback {

	final AppModule module;

	DownloadListener(AppModule module) {
		this.module = module;
	}

	@Override
	public void onConnected() {
		Message msg = Message.obtain();
		msg.what = 4224;
		module.sendToApp(msg);
	}

	@Override
	public void onAdded(ItemBase item) {
		sendAddedMessage((TaskItem) item);
	}

	public void sendAddedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4223;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onRemoved(ItemBase item) {
		sendUpdatedMessage((TaskItem) item);
	}

	public void sendRemovedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4221;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onUpdated(ItemBase item) {
		sendRemovedMessage((TaskItem) item);
	}

	public void sendUpdatedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4222;
		msg.obj = item;
		module.sendToApp(msg);
	}
}
