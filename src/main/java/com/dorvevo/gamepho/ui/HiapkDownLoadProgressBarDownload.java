/*
 * Progress bar bound to a TaskItem through setTag. updateState reads the task's state code to set
 * visibility and progress, and in state 5 starts a HiapkDownLoadProgressBarDownloadThread with
 * this view, creating the refresh handler only once. Text goes to an external status view rather
 * than being drawn on the bar. Detaching interrupts and drops the thread; reattaching reruns
 * updateState, so polling resumes for state 5.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.util.AppUtils;

public class HiapkDownLoadProgressBarDownload extends HiapkDownLoadProgressBar {
    TaskItem task;
    HiapkDownLoadProgressBarDownloadHandler refreshHandler;
    private TextView statusView;
    private HiapkDownLoadProgressBarDownloadThread refreshThread;

    public HiapkDownLoadProgressBarDownload(Context context) {
        super(context);
    }

    public HiapkDownLoadProgressBarDownload(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startRefresh() {
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        refreshThread = new HiapkDownLoadProgressBarDownloadThread(this);
        if (refreshHandler == null) {
            refreshHandler = new HiapkDownLoadProgressBarDownloadHandler(this);
        }
        refreshThread.start();
    }

    final int getPercent() {
        // Percent of rating over size, truncated; a size of 0 divides by 1 instead. For example,
        // rating 300 of size 1200 gives 25.
        return (int) (100.0 * task.getRating() / (task.getSize() == 0 ? 1 : task.getSize()));
    }

    final String getProgressText() {
        // At zero percent the waiting string is shown in place of a formatted amount.
        if (getPercent() == 0) {
            return getContext().getString(R.string.app_item_state_waiting);
        }
        return AppUtils.formatPercent(task.getSize(), task.getRating());
    }

    final void updateState() {
        // Interrupting first means only the state 5 branch leaves a thread referenced.
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
        if (task.getState() == 2) {
            setVisibility(View.INVISIBLE);
        } else if (task.getState() == 4) {
            setVisibility(View.INVISIBLE);
        } else if (task.getState() == 6) {
            setVisibility(View.VISIBLE);
            setIndeterminate(false);
            setProgress(getPercent());
            setText(getResources().getString(R.string.app_item_state_progress));
        } else if (task.getState() == 10) {
            // State 10 also hides the status view, when one is set.
            setVisibility(View.INVISIBLE);
            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        } else if (task.getState() == 5) {
            setVisibility(View.VISIBLE);
            setIndeterminate(false);
            setProgress(getPercent());
            setText(getProgressText());
            startRefresh();
        } else {
            setVisibility(View.INVISIBLE);
            setIndeterminate(false);
        }
    }

    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    @Override
    public void setText(String text) {
        // The bar keeps an empty string, so its own onDraw paints no text. Without a status view
        // the text is dropped.
        super.setText("");
        if (statusView != null) {
            statusView.setText(text);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // The tag must be a TaskItem; null makes updateState throw NullPointerException.
        task = (TaskItem) tag;
        updateState();
    }

    // 离开窗口时停下轮询线程，不再占着本视图；回到窗口时按当前状态重新开始
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // task stays null until the first setTag, so an untagged view skips the update.
        if (task != null) {
            updateState();
        }
    }
}
