/*
 * Callback that PopupHelper.dismiss invokes after removing the popup window.
 */
package com.dorvevo.marketui.widget;

public interface DismissListener {
	public void onDismiss();
}
