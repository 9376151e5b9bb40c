package com.dorvevo.gamepho.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带主题的对话框构造器 (MMarketActivity 的退出/关于/注销对话框, LoginRegistFrame 的协议对话框)。
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(Context context, int theme) {
		super(context, theme);
	}
}
