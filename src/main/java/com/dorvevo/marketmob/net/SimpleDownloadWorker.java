package com.dorvevo.marketmob.net;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.model.AbstractAppInfo;

import java.io.File;
import java.io.IOException;

/**
 * 一次请求下载到文件末尾；连接中断即失败（已下载的部分留给下次续传）。
 */
public class SimpleDownloadWorker extends DownloadWorker {

	public SimpleDownloadWorker(AMApplication app, AsyncTaskModule owner) {
		super(app, owner);
	}

	@Override
	protected void transfer(AbstractAppInfo info, String url, File file) throws Exception {
		long total = fetch(info, url, file, -1);
		if (!isPaused() && !isStopped() && total >= 0 && file.length() < total)
			throw new IOException("下载不完整: " + file.length() + "/" + total);
	}
}
