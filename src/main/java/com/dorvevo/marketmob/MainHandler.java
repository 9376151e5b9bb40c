package com.dorvevo.marketmob;

import android.os.Handler;
import android.os.Looper;

/**
 * Base Handler bound to the main Looper, so subclasses handle messages on the UI thread.
 */
public abstract class MainHandler extends Handler {
	public MainHandler() {
		super(Looper.getMainLooper());
	}
}
