/*
 * Progress bar bound to an AppItem through setTag. updateState turns the item's state code into
 * visibility, progress and status text, and for state 5 starts a
 * HiapkDownLoadProgressBarPageThread with this view, building the refresh handler once. Progress
 * counts downloaded bytes plus a finished part that getFinishedSize derives from the item's result
 * info. The text is sent to an external status view and cleared on the bar. Detaching drops the
 * thread, and reattaching reruns updateState.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.model.AbstractListItem;
import com.dorvevo.marketmob.util.AppUtils;

public class HiapkDownLoadProgressBarPage extends HiapkDownLoadProgressBar {
    AppItem info;
    HiapkDownLoadProgressBarPageHandler refreshHandler;
    private TextView statusView;
    private HiapkDownLoadProgressBarPageThread refreshThread;

    public HiapkDownLoadProgressBarPage(Context context) {
        super(context);
    }

    public HiapkDownLoadProgressBarPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startRefresh() {
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        refreshThread = new HiapkDownLoadProgressBarPageThread(this);
        if (refreshHandler == null) {
            refreshHandler = new HiapkDownLoadProgressBarPageHandler(this);
        }
        refreshThread.start();
    }

    final String getSizeText() {
        // For an AbstractListItem the text is formatted from downloaded plus finished size; for
        // any other AppItem both terms are zero.
        return AppUtils.formatPercent(info.getSize(), (info instanceof AbstractListItem ? info.getDownloadedSize() : 0.0) + getFinishedSize());
    }

    final int getPercent() {
        int size = info.getSize();
        // The finished size counts toward progress. For example, size 1000, code 300 and 150
        // downloaded give (150 + 700) * 100 / 1000 = 85. A size of 0 divides by 1 instead.
        return (int) (100.0 * ((info.getDownloadedSize() + getFinishedSize())) / (size == 0 ? 1 : size));
    }

    // 只需下载补丁时，未下载的部分之外视为已完成
    private int getFinishedSize() {
        // Only an AbstractListItem with non-null result info contributes: size minus the result
        // code, as in 1000 - 300 = 700. Anything else gives 0.
        int r = 0;
        if (info instanceof AbstractListItem) {
            int size = info.getSize();
            if (info.getResultInfo() != null) {
                r = size - info.getResultInfo().getCode();
            }
        }
        return r;
    }

    final void updateState() {
        // Only the state 5 branch below leaves a thread referenced after this.
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
        if (info.getState() == 2) {
            setVisibility(View.INVISIBLE);
        } else if (info.getState() == 4) {
            setVisibility(View.INVISIBLE);
        } else if (info.getState() == 6) {
            setVisibility(View.VISIBLE);
            setIndeterminate(false);
            setProgress(getPercent());
            setText(getResources().getString(R.string.app_item_state_progress));
        } else if (info.getState() == 10) {
            // State 10 hides only the bar; the status view keeps its text.
            setVisibility(View.INVISIBLE);
        } else if (info.getState() == 5) {
            setVisibility(View.VISIBLE);
            setIndeterminate(false);
            setProgress(getPercent());
            setText(getSizeText());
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
        // Blanking the bar's own text means onDraw paints nothing; with no status view set, the
        // text is lost.
        super.setText("");
        if (statusView != null) {
            statusView.setText(text);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // The tag must be an AppItem; null makes updateState throw NullPointerException.
        info = (AppItem) tag;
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
        if (info != null) {
            updateState();
        }
    }
}
