package com.dorvevo.common.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvevo.marketmob.model.BaseModel;
import com.dorvevo.root.ExecResult;
import com.dorvevo.root.RootChecker;
import com.dorvevo.root.ShellExecutor;

import java.io.File;
import java.util.LinkedList;

/**
 * 逐个安装排队的 apk（项的 filePath）：有 root 时用 pm install 静默安装，否则打开系统安装器。
 * 在后台线程中执行，结果通过 InstallCallback 通知。
 */
public class BatchInstaller {
	private final Context context;
	private final InstallCallback callback;
	private final LinkedList<BaseModel> queue = new LinkedList<BaseModel>();
	private Thread worker;

	public BatchInstaller(Context context, InstallCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public synchronized void enqueue(BaseModel item) {
		queue.add(item);
		if (worker == null) {
			worker = new Thread("BatchInstaller") {
				@Override
				public void run() {
					installAll();
				}
			};
			worker.start();
		}
	}

	private synchronized BaseModel next() {
		BaseModel item = queue.poll();
		if (item == null)
			worker = null;
		return item;
	}

	private void installAll() {
		callback.onStart();
		boolean rooted = RootChecker.isRooted();
		BaseModel item;
		while ((item = next()) != null) {
			callback.onItemStarted(item);
			boolean ok;
			try {
				ok = rooted ? installByShell(item.getFilePath()) : openInstaller(item.getFilePath());
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
			if (ok)
				callback.onItemFinished(item);
			else
				callback.onItemFailed(item);
		}
	}

	private boolean installByShell(String path) {
		ExecResult result = ShellExecutor.execute("su -c \"pm install -r '" + path + "'\"");
		return result.output != null && result.output.contains("Success");
	}

	private boolean openInstaller(String path) {
		if (path == null || !new File(path).exists())
			return false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
