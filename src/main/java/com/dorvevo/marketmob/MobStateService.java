/*
 * Builds a list of IntentLauncher objects from an XML resource whose id the application supplies,
 * then passes every start intent to each launcher in list order. onCreate must run before the
 * others: it takes the application and fills the list, and a load error is only printed, keeping
 * any launchers added before it. onDestroy calls prepare on each launcher, and binding is not
 * offered.
 */
package com.dorvevo.marketmob;

import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.IBinder;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public final class MobStateService extends Service {
	private AMApplication marketApp;
	/**
	 * Raw list of IntentLauncher, filled in XML order by loadStates and read by onStart and
	 * onDestroy.
	 */
	private ArrayList stateHandlers;

	public MobStateService() {
		stateHandlers = new ArrayList();
	}

	/**
	 * Walks the parser's events and, for each state tag that has both key and name attributes,
	 * creates the class named by name and appends it; the first exception stops the walk.
	 */
	private void loadStates() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, XmlPullParserException {
		XmlResourceParser xrp = this.getResources().getXml(marketApp.getStateXmlResId());
		int event = xrp.getEventType();
		while (event != XmlResourceParser.END_DOCUMENT) {
			if (event == XmlResourceParser.START_TAG)
				if (xrp.getName().equals("state")) {
					String key = xrp.getAttributeValue(null, "key");
					String stateName = xrp.getAttributeValue(null, "name");
					if (key != null && stateName != null) {
						// The class needs a public constructor taking one AMApplication, and it
						// must implement IntentLauncher or the cast fails.
						Constructor ctor = Class.forName(stateName).getConstructor(new Class[] { AMApplication.class });
						IntentLauncher l = (IntentLauncher) ctor.newInstance(marketApp);
						stateHandlers.add(l);
					}
				}
			// Without advancing, the loop would never reach END_DOCUMENT.
			event = xrp.next();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		marketApp = (AMApplication) getApplication();
		try {
			loadStates();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Iterator i = stateHandlers.iterator();
		do {
			if (!i.hasNext())
				break;
			IntentLauncher handler = (IntentLauncher) i.next();
			// Each launcher has its own catch, so one failure does not skip the rest.
			try {
				handler.prepare();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} while (true);
	}

	@Override
	public void onStart(Intent i, int startId) {
		// Intents without an action are ignored and reach no launcher.
		if (i == null || i.getAction() == null)
			return;
		Iterator iterator = stateHandlers.iterator();
		do {
			if (!iterator.hasNext())
				break;
			IntentLauncher il = (IntentLauncher) iterator.next();
			try {
				il.startIntent(i, startId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} while (true);
	}
}
