/*
 * Runs download tasks for AbstractAppInfo requests, treating requests with the same id in the
 * running or pending list as duplicates. A new task starts on DownloadTask's thread pool while
 * fewer than three are running, and otherwise waits in the pending list. activeCount goes up for
 * each task added, and down when this class removes a pending task. Both lists are Vectors, whose
 * single calls are synchronized, while the counter uses synchronized methods.
 */
package com.dorvevo.marketmob;

import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.download.TaskListener;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AsyncTaskModule implements IntentLauncher, TaskListener {
	private int activeCount;
	List runningTasks;
	List pendingTasks;
	protected AMApplication app;

	public AsyncTaskModule(AMApplication marketApp) {
		activeCount = 0;
		runningTasks = new Vector();
		pendingTasks = new Vector();
		this.app = marketApp;
	}

	private synchronized void incrementActiveCount() {
		activeCount++;
	}

	/**
	 * Stops at zero, so extra calls cannot make the count negative.
	 */
	final synchronized void decrementActiveCount() {
		if (activeCount > 0)
			activeCount--;
	}

	public abstract void onStateChanged(int result, AbstractAppInfo info);

	public abstract void onTaskAttach(AbstractAppInfo info);

	private boolean containsTask(AbstractAppInfo req) {
		Iterator i = runningTasks.iterator();
		do {
			if (!i.hasNext())
				break;
			DownloadTask task = (DownloadTask) i.next();
			if (task.getDownloadRequest().getId() == req.getId())
				return true;
		} while (true);
		i = pendingTasks.iterator();
		do {
			if (!i.hasNext())
				break;
			DownloadTask task = (DownloadTask) i.next();
			if (task.getDownloadRequest().getId() == req.getId())
				return true;
		} while (true);
		return false;
	}

	/**
	 * onTaskAttach runs before the task is built, and the counter rises whether the task starts
	 * now or waits as pending.
	 */
	protected void startTask(AbstractAppInfo req) {
		if (containsTask(req))
			return;
		try {
			onTaskAttach(req);
			incrementActiveCount();
			DownloadTask ct = new DownloadTask(this, req);
			// at most 3 tasks run at once, the rest wait
			if (runningTasks.size() < 3) {
				runningTasks.add(ct);
				ct.executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR, new Object[0]);
			} else {
				pendingTasks.add(ct);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * A running task with the same id gets pause(). If none is running, the first matching pending
	 * task is removed and the count lowered.
	 */
	protected void stopTask(AbstractAppInfo req) {
		boolean found = false;
		Iterator i = runningTasks.iterator();
		do {
			if (!i.hasNext())
				break;
			DownloadTask task = (DownloadTask) i.next();
			if (task.getDownloadRequest().getId() == req.getId()) {
				found = true;
				task.pause();
				break;
			}
		} while (true);
		if (!found) {
			i = pendingTasks.iterator();
			do {
				if (!i.hasNext())
					break;
				DownloadTask ct = (DownloadTask) i.next();
				if (ct.getDownloadRequest().getId() == req.getId()) {
					// Breaking right after remove means the iterator is never used again on the
					// changed list.
					pendingTasks.remove(ct);
					decrementActiveCount();
					break;
				}
			} while (true);
		}
	}

	/**
	 * Same search as stopTask, but a running match gets stop() instead.
	 */
	protected void pauseTask(AbstractAppInfo req) {
		boolean found = false;
		Iterator i = runningTasks.iterator();
		do {
			if (!i.hasNext())
				break;
			DownloadTask task = (DownloadTask) i.next();
			if (task.getDownloadRequest().getId() == req.getId()) {
				found = true;
				task.stop();
				break;
			}
		} while (true);
		if (!found) {
			i = pendingTasks.iterator();
			do {
				if (!i.hasNext())
					break;
				DownloadTask ct = (DownloadTask) i.next();
				if (ct.getDownloadRequest().getId() == req.getId()) {
					pendingTasks.remove(ct);
					decrementActiveCount();
					break;
				}
			} while (true);
		}
	}
}
