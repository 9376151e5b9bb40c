package com.dorvevo.marketui.widget;

public abstract interface DismissListener {
	public abstract void onDismiss();
}
