/*
 * Forwards BatchInstaller callbacks to AppModule through sendToApp. onStart posts 4224 with no
 * object, and each item callback casts the item to TaskItem and posts it in obj with 4223 for
 * started, 4222 for finished or 4221 for failed.
 */
package com.dorvevo.marketapp;

import android.os.Message;

import com.dorvevo.common.apk.InstallCallback;
import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.marketapp.bean.TaskItem;

class InstallListener implements InstallCallback {

	/**
	 * Set once at construction; every post goes through its sendToApp.
	 */
	final AppModule module;

	InstallListener(AppModule module) {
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
		sendInstallStartedMessage((TaskItem) item);
	}

	public void sendInstallStartedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4223;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onItemFinished(BaseModel item) {
		sendInstalledMessage((TaskItem) item);
	}

	public void sendInstallFailedMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4221;
		msg.obj = item;
		module.sendToApp(msg);
	}

	@Override
	public void onItemFailed(BaseModel item) {
		sendInstallFailedMessage((TaskItem) item);
	}

	public void sendInstalledMessage(TaskItem item) {
		Message msg = Message.obtain();
		msg.what = 4222;
		msg.obj = item;
		module.sendToApp(msg);
	}
}
