/*
 * Interface for starting an Intent with an int code, plus a separate prepare step.
 */
package com.dorvevo.marketmob;

import android.content.Intent;

public interface IntentLauncher {
	public abstract void prepare();

	public abstract void startIntent(Intent intent, int what);
}
