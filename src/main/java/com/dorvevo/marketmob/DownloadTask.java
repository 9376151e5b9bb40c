/*
 * Runs one download in the background for an owning AsyncTaskModule, which keeps pending and
 * running task lists and an active count. The background step picks a worker by network type and
 * downloads. The UI-thread step re-enables the item, records selected failures, passes the result
 * to the owner and then starts the next pending task. pause and stop halt the worker and advance
 * the queue themselves, so onPostExecute skips its own advance in those cases and does not start
 * two queued tasks for one finished slot.
 */
package com.dorvevo.marketmob;

import android.os.Message;

import com.dorvevo.common.task.AsyncOperation;
import com.dorvevo.marketmob.model.AbstractAppInfo;
import com.dorvevo.marketmob.model.TrackingInfo;
import com.dorvevo.marketmob.net.DownloadWorker;
import com.dorvevo.marketmob.net.ResumableDownloadWorker;
import com.dorvevo.marketmob.net.SimpleDownloadWorker;
import com.dorvevo.marketmob.task.mark.ReportHeader;
import com.dorvevo.marketmob.service.ServiceException;

import java.io.IOException;

import org.apache.http.HttpStatus;

class DownloadTask extends AsyncOperation {

    private DownloadWorker worker;
    private AbstractAppInfo downloadRequest;
    private Exception lastException;

    final AsyncTaskModule owner;
    int status;

    public DownloadTask(AsyncTaskModule asyncTaskModule, AbstractAppInfo abstractAppInfo) {
        this.status = 0;
        this.owner = asyncTaskModule;
        this.downloadRequest = abstractAppInfo;
    }

    /**
     * Frees this task's slot and starts the oldest pending task, if any, on the shared thread
     * pool.
     */
    private void runNextTask() {
        owner.decrementActiveCount();

        /** remove from running list */
        owner.runningTasks.remove(this);

        /** make next active task */
        if (owner.pendingTasks.size() > 0) {
            DownloadTask nextTask = (DownloadTask) owner.pendingTasks.remove(0);
            owner.runningTasks.add(nextTask);
            nextTask.executeOnExecutor(THREAD_POOL_EXECUTOR, new Object[0]);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // 0 means success and 1 means failure; onPostExecute parses this back from the boxed
        // result.
        int ret;

        try {
            ret = 0;

            /** disable the item while downloading */
            downloadRequest.setEnabled(false);

            /** notify ui for on start downloading */
            Message message = Message.obtain();
            message.what = 116;
            message.obj = downloadRequest;
            owner.app.sendMessageToHandler(message);

            /** check wap network */
            if (NetworkState.isWapNetwork(owner.app)) {
                // A WAP connection gets the resumable worker; any other network uses the simple
                // one.
                worker = new ResumableDownloadWorker(owner.app, owner);
            } else {
                worker = new SimpleDownloadWorker(owner.app, owner);
            }

            /** perform download */
            worker.download(downloadRequest);
        } catch (Exception e) {
            // A failed request still at position 0 is moved to 1; any other position is kept.
            if (downloadRequest.getPosition() == 0) {
                downloadRequest.setPosition(1);
            }
            lastException = e;
            e.printStackTrace();
            ret = 1;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        downloadRequest.setEnabled(true);
        int ret = Integer.parseInt(result.toString());
        // A paused or stopped worker has already advanced the queue through pause or stop, so
        // nothing more happens here.
        if ((!worker.isPaused()) && (!worker.isStopped())) {
            boolean needReport = false;
            if (ret != 0) {
                // Only I/O failures and service errors with sub code 403, 400, 500, 503 or 502 are
                // recorded. Other exceptions reach the owner unrecorded.
                if (lastException instanceof IOException) {
                    needReport = true;
                } else if (lastException instanceof ServiceException) {
                    int subCode = ((ServiceException) lastException).getSubCode();
                    if (subCode == HttpStatus.SC_FORBIDDEN || subCode == HttpStatus.SC_BAD_REQUEST || subCode == HttpStatus.SC_INTERNAL_SERVER_ERROR || subCode == HttpStatus.SC_SERVICE_UNAVAILABLE || subCode == HttpStatus.SC_BAD_GATEWAY) {
                        needReport = true;
                    }
                }

                if (needReport) {
                    // The record carries the request and transfer durations, each computed as end
                    // time minus start time, plus the worker's session id, status values and
                    // downloaded size.
                    TrackingInfo trackingInfo = new TrackingInfo();

                    trackingInfo.setCategory(owner.getClass().getCanonicalName());
                    trackingInfo.setSessionId(worker.getSessionId());
                    trackingInfo.setType(worker.getInfoStatus());
                    trackingInfo.setStartTime(worker.getRequestEndTime() - worker.getRequestStartTime());
                    trackingInfo.setRetryCount(worker.getFileStatus());
                    trackingInfo.setEndTime(worker.getTransferEndTime() - worker.getTransferStartTime());
                    trackingInfo.setFailCount(worker.getDownloadedSize());

                    ReportHeader reportHeader = owner.app.getAppInfoProvider().createReportHeader();
                    owner.app.getStatisticsReporter().recordDownloadFail(null, reportHeader, trackingInfo);
                }
            }

            /** report the result to the owner */
            owner.onStateChanged(ret, downloadRequest);

            /** remove current task and prepare for next */
            runNextTask();
        } /** pause or stop */
    }

    public AbstractAppInfo getDownloadRequest() {
        return downloadRequest;
    }

    /**
     * The worker is halted before the queue advances, so a later onPostExecute finds it paused and
     * does not advance a second time.
     */
    public void pause() {
        worker.pause();

        /** remove current task and prepare for next */
        runNextTask();
    }

    public void stop() {
        worker.stop();

        /** remove current task and prepare for next */
        runNextTask();
    }

}
