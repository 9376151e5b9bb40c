/*
 * Renders a BaseModel's state code as a label with matching background, text color and string,
 * chosen in updateForState each time setTag runs. State 5 alone starts an AppStateThread bound to
 * this view and lazily creates the AppStateHandler; each other state leaves no thread referenced.
 * The view drops its thread when detached and replays updateForState on reattach, which restarts
 * polling for a state 5 model. Animated compound drawables are started when set.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvevo.gamepho.R;
import com.dorvevo.marketmob.model.BaseModel;

public class AppStateView extends TextView {
    /**
     * Model from the last setTag, read by updateForState; must be set before that method runs.
     */
    BaseModel state;
    /**
     * Built on the first startPolling call and kept for later runs.
     */
    AppStateHandler updater;
    private AppStateThread stateThread;

    public AppStateView(Context context) {
        super(context);
        startDrawableAnimation();
    }

    public AppStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startDrawableAnimation();
    }

    public AppStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startDrawableAnimation();
    }

    private void startDrawableAnimation() {
        // Position 1 is the top compound drawable; only it is started at construction. The other
        // three sides start through the override of setCompoundDrawablesWithIntrinsicBounds.
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    private void startPolling() {
        // A running thread is interrupted before the field is overwritten, leaving at most one
        // thread held here.
        if (stateThread != null) {
            stateThread.interrupt();
        }
        stateThread = new AppStateThread(this);
        if (updater == null) {
            updater = new AppStateHandler(this);
        }
        stateThread.start();
    }

    protected void updateForState() {
        // This runs on every update, so only the state 5 branch below leaves a thread in
        // stateThread.
        if (stateThread != null) {
            stateThread.interrupt();
            stateThread = null;
        }
        // Throws NullPointerException when state is null. Codes without a case, such as 3, 7 or 9,
        // take the default branch.
        switch (state.getState()) {
            case 0:
                setBackgroundResource(R.drawable.green);
                setTextColor(getResources().getColor(R.color.white));
                setText(R.string.app_item_state_update);
                break;
            case 1:
                setBackgroundResource(R.drawable.wait);
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_wait);
                break;
            case 2:
                setBackgroundResource(0);
                setTextColor(getResources().getColor(R.color.text_simple));
                setText(R.string.app_item_state_install);
                break;
            case 4:
                setBackgroundResource(R.drawable.download);
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_download);
                break;
            case 5:
                setBackgroundResource(R.drawable.pause);
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_downloading);
                startPolling();
                break;
            case 6:
                setBackgroundResource(R.drawable.pause);
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_pause);
                break;
            case 8:
                setBackgroundResource(R.drawable.body_button_blue);
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_downloaded);
                break;
            // The background is not reset here, so whatever the previous state set remains.
            case 10:
                setTextColor(getResources().getColor(R.color.text_detail));
                setText(R.string.app_item_state_retry);
                break;
            default:
                // Text and compound drawables are cleared; background and text color are left as
                // they were.
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                setText("");
                break;
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Any AnimationDrawable passed in that isn't running yet is started, so code that sets
        // animated drawables needs no start call of its own.
        if (left != null && left instanceof AnimationDrawable && !((AnimationDrawable) left).isRunning()) {
            ((AnimationDrawable) left).start();
        }
        if (top != null && top instanceof AnimationDrawable && !((AnimationDrawable) top).isRunning()) {
            ((AnimationDrawable) top).start();
        }
        if (right != null && right instanceof AnimationDrawable && !((AnimationDrawable) right).isRunning()) {
            ((AnimationDrawable) right).start();
        }
        if (bottom != null && bottom instanceof AnimationDrawable && !((AnimationDrawable) bottom).isRunning()) {
            ((AnimationDrawable) bottom).start();
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // A non-BaseModel tag throws ClassCastException, though super.setTag has already kept it.
        state = (BaseModel) tag;
        updateForState();
    }

    // 离开窗口时停下轮询线程，不再占着本视图；回到窗口时按当前状态重新开始
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stateThread != null) {
            stateThread.interrupt();
            stateThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped until setTag has run once, since state starts as null.
        if (state != null) {
            updateForState();
        }
    }
}
