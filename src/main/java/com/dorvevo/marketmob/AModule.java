/*
 * Base class for modules. Each is a MainHandler that receives app messages once initModule
 * registers it, and passes them to handleModuleMessage, printing errors instead of propagating
 * them. initModule may run only once: it registers the handler, then calls onInit, loadConfig and
 * onAfterInit in that order.
 */
package com.dorvevo.marketmob;

import android.content.Intent;
import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AModule extends MainHandler {
	protected AMApplication app;
	private volatile boolean initialized;
	protected String name;

	public AModule(AMApplication app, String moduleName) {
		this.app = app;
		name = moduleName;
	}

	protected abstract void onInit();

	public void startAppService(Intent intent) {
		app.startService(intent);
	}

	protected abstract void handleModuleMessage(Message msg);

	protected abstract void loadConfig() throws IOException, XmlPullParserException;

	public void sendToApp(Message m) {
		app.sendMessageToHandler(m);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			handleModuleMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void unregister() {
		app.unregisterHandler(this);
	}

	protected abstract void onAfterInit();

	public abstract void refresh();

	/**
	 * initialized is set before the hooks run, so a failed init still counts and a second call
	 * throws IllegalStateException.
	 */
	public final AModule initModule() throws IOException, XmlPullParserException {
		if (initialized)
			throw new IllegalStateException("init module: " + name + " twice ?");
		initialized = true;
		app.registerHandler(this);
		onInit();
		loadConfig();
		onAfterInit();
		return this;
	}
}
