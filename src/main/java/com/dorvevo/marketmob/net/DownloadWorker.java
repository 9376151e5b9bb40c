package com.dorvevo.marketmob.net;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AsyncTaskModule;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.download.DownloadInfo;
import com.dorvevo.marketmob.download.DownloadInfoRequest;
import com.dorvevo.marketmob.download.RetryHandler;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.util.IpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载一个应用项：没有直接地址（title）时先向服务器要下载信息（qt=1601，资源类型为 pageIndex），
 * 再把文件下载到 savePath。position 为 0 时重新下载，否则从已下载的部分续传（Range）。
 * 进度、下载信息和下载完成都通知 AsyncTaskModule；暂停/停止会中断当前连接。
 * 统计值用于下载失败的上报。
 */
public abstract class DownloadWorker {
	protected AMApplication app;
	protected AsyncTaskModule owner;
	private volatile boolean paused;
	private volatile boolean stopped;
	private volatile HttpGet request;
	private String sessionId;
	// 下载信息请求和文件下载的 HTTP 状态码，已下载的字节数
	private int infoStatus;
	private int fileStatus;
	private int downloadedSize;
	private long requestStartTime;
	private long requestEndTime;
	private long transferStartTime;
	private long transferEndTime;
	private long progressTime;

	public DownloadWorker(AMApplication app, AsyncTaskModule owner) {
		this.app = app;
		this.owner = owner;
	}

	// 把 url 的内容下载（续传）到 file
	protected abstract void transfer(AbstractAppInfo info, String url, File file) throws Exception;

	public void download(AbstractAppInfo info) throws Exception {
		sessionId = IpUtils.getLocalIp();
		String url = info.getTitle();
		DownloadInfo downloadInfo = null;
		requestStartTime = System.currentTimeMillis();
		try {
			if (url == null) {
				RequestConfig config = new RequestConfig();
				config.setQuery("qt=1601&aid=" + info.getItemId() + "&type=" + info.getPageIndex());
				owner.onInfoRequest(config);
				downloadInfo = new DownloadInfoRequest(this, app, "DownloadInfoRequest").fetchInfo(config);
				url = downloadInfo.getDownUrl();
			}
			infoStatus = HttpStatus.SC_OK;
		} catch (ServiceException e) {
			infoStatus = e.getSubCode();
			throw e;
		} finally {
			requestEndTime = System.currentTimeMillis();
		}
		if (downloadInfo != null)
			owner.onDownloadInfo(info, downloadInfo);

		File file = new File(info.getSavePath());
		if (info.getPosition() == 0)
			file.delete();
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		info.setPosition(1);
		transferStartTime = System.currentTimeMillis();
		try {
			transfer(info, url, file);
		} finally {
			transferEndTime = System.currentTimeMillis();
		}
		if (!paused && !stopped)
			owner.onComplete(info, downloadInfo);
	}

	/**
	 * 一次 GET：从 file 现有的长度开始（end 为请求的最后一个字节，小于 0 时到末尾），内容写到 file 的后面。
	 * 返回文件的总长度，不知道时为 -1。
	 */
	protected long fetch(AbstractAppInfo info, String url, File file, long end) throws Exception {
		long offset = file.length();
		DefaultHttpClient client = NetworkState.createHttpClient(app);
		client.setHttpRequestRetryHandler(new RetryHandler(this));
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		HttpGet get = new HttpGet(url);
		if (offset > 0 || end >= 0)
			get.setHeader("Range", "bytes=" + offset + "-" + (end >= 0 ? String.valueOf(end) : ""));
		request = get;
		try {
			if (paused || stopped)
				return -1;
			HttpResponse response = client.execute(get);
			fileStatus = response.getStatusLine().getStatusCode();
			long total = -1;
			if (fileStatus == HttpStatus.SC_PARTIAL_CONTENT || fileStatus == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
				Header range = response.getFirstHeader("Content-Range");
				if (range != null)
					total = Long.parseLong(range.getValue().substring(range.getValue().lastIndexOf('/') + 1));
				if (fileStatus == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE)
					return total;
			} else if (fileStatus == HttpStatus.SC_OK) {
				// 服务器不支持续传：从头写
				offset = 0;
				total = response.getEntity().getContentLength();
			} else {
				throw new ServiceException(5, fileStatus, "下载失败: " + url);
			}
			InputStream in = response.getEntity().getContent();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(offset);
				out.seek(offset);
				byte[] buffer = new byte[8192];
				int len;
				while (!paused && !stopped && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					offset += len;
					downloadedSize = (int) offset;
					notifyProgress(info, false);
				}
			} finally {
				out.close();
				in.close();
			}
			notifyProgress(info, true);
			return total;
		} catch (IOException e) {
			if (paused || stopped)
				return -1;
			throw e;
		} finally {
			request = null;
			client.getConnectionManager().shutdown();
		}
	}

	// 进度最多每 300 毫秒通知一次
	private void notifyProgress(AbstractAppInfo info, boolean force) {
		long now = System.currentTimeMillis();
		if (force || now - progressTime >= 300) {
			progressTime = now;
			owner.onProgress(info, downloadedSize);
		}
	}

	private void abort() {
		HttpGet get = request;
		if (get != null)
			get.abort();
	}

	public void pause() {
		paused = true;
		abort();
	}

	public void stop() {
		stopped = true;
		abort();
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isStopped() {
		return stopped;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getInfoStatus() {
		return infoStatus;
	}

	public long getRequestStartTime() {
		return requestStartTime;
	}

	public long getRequestEndTime() {
		return requestEndTime;
	}

	public long getTransferStartTime() {
		return transferStartTime;
	}

	public long getTransferEndTime() {
		return transferEndTime;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}
}
