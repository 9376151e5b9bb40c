package com.dorvevo.marketmob.net;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.model.AbstractAppInfo;

import java.io.File;
import java.io.IOException;

/**
 * WAP 网络下的下载：网关会截断大的响应，所以按块（Range）请求，连接中断后从已下载的位置续传，
 * 连续 3 次没有进展才失败。
 */
public class ResumableDownloadWorker extends DownloadWorker {
	private static final int CHUNK_SIZE = 512 * 1024;

	public ResumableDownloadWorker(AMApplication app, AsyncTaskModule owner) {
		super(app, owner);
	}

	@Override
	protected void transfer(AbstractAppInfo info, String url, File file) throws Exception {
		int failures = 0;
		long total = -1;
		while (!isPaused() && !isStopped()) {
			long offset = file.length();
			if (total >= 0 && offset >= total)
				return;
			try {
				total = fetch(info, url, file, offset + CHUNK_SIZE - 1);
				if (total < 0)
					return;
			} catch (IOException e) {
				if (file.length() > offset)
					failures = 0;
				else if (++failures >= 3)
					throw e;
			}
		}
	}
}
