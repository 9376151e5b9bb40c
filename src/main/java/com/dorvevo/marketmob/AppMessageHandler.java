/*
 * Runs app-wide messages on the given looper. Known codes run a built-in action first and all
 * other codes go to the app's background hook; then registered listeners and finally the app's UI
 * hook see the same message. Any step can set arg1 to -494949, which stops listener dispatch and
 * skips the UI hook. The two report codes always set it, and so does a package that cannot be
 * added.
 */
package com.dorvevo.marketmob;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.task.mark.ClientReport;
import com.dorvevo.marketmob.task.mark.ServerReport;

import java.util.ArrayList;
import java.util.List;

class AppMessageHandler extends Handler {
	final AMApplication app;
	private List listeners;

	public AppMessageHandler(AMApplication app, Looper looper) {
		super(looper);
		this.listeners = new ArrayList();

		this.app = app;
	}

	private void removePackage(Message message) {
		String packageName = (String) message.obj;
		this.app.sortedItemCache.removeItem(packageName);
		message.obj = packageName;
	}

	/**
	 * A package is added only when isSelectableApp with searchSystem true rejects it: non-system
	 * apps, updated system apps and this app's own package. An unknown package leaves packageInfo
	 * null and ends the dispatch. On success obj is replaced by the item, so listeners receive the
	 * item rather than the name.
	 */
	private void addPackage(Message message) {
		String packageName = (String) message.obj;
		PackageManager packageManager = this.app.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if ((packageInfo != null)
				&& (!this.app.packageHelper.isSelectableApp(this.app,
						packageInfo, true))) {
			ImageAppItem appInfo = this.app.packageHelper.toAppInfo(
					"MApplication", false, this.app, packageInfo);

			this.app.sortedItemCache.addItem(appInfo);
			message.obj = appInfo;
		} else {
			message.arg1 = -494949;
		}
	}

	private void sendLog(Message message) {
		message.arg1 = -494949;
		ClientReport clientReport = this.app.appInfoProvider.createClientReport();

		this.app.statisticsReporter.sendLog(null, clientReport);
	}

	private void updateNetworkState(Message message) {
		NetworkInfo networkInfo = (NetworkInfo) message.obj;
		NetworkState.updateNetworkInfo(networkInfo, this.app);
	}

	private void sendDownloadFailReport(Message message) {
		message.arg1 = -494949;
		ServerReport serverReport = this.app.appInfoProvider.createServerReport();

		this.app.statisticsReporter.sendDownloadFailReport(null, serverReport);
	}

	/**
	 * Listeners that are AModule instances stay at the head, and the new handler goes in at the
	 * first other slot. Example: [M1, M2, H1] plus H2 gives [M1, M2, H2, H1].
	 */
	synchronized void addListener(MainHandler mainHandler) {
		int pos = 0;
		while ((pos < this.listeners.size())
				&& ((this.listeners.get(pos) instanceof AModule))) {
			++pos;
		}
		this.listeners.add(pos, mainHandler);
	}

	synchronized void removeListener(MainHandler mainHandler) {
		this.listeners.remove(mainHandler);
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 11:
				this.app.clearMemoryCache(message);
				break;
			case 13:
				sendLog(message);
				break;
			case 100:
				updateNetworkState(message);
				break;
			case 14:
				sendDownloadFailReport(message);
				break;
			case 500:
				this.app.runDelayedTask();
				break;
			case 103:
				removePackage(message);
				break;
			case 104:
				addPackage(message);
				break;
			default:
				this.app.onBackgroundMessage(message);
			}

			for (MainHandler listener : (List<MainHandler>) this.listeners) {
				// Checked before every listener, so a listener that sets the marker stops the ones
				// after it.
				if (message.arg1 == -494949)
					break;
				listener.handleMessage(message);
			}

			if (message.arg1 != -494949)
				this.app.onUiMessage(message);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
