/*
 * ScrollView that lets one excluded view, itself or a descendant, keep drags that are not near
 * vertical instead of having them taken for scrolling. setExcludedView sets or clears that view.
 * onInterceptTouchEvent tests whether the raw touch point lies in the view's rectangle and
 * measures the drag angle from the last ACTION_DOWN there. Each constructor turns over-scroll off
 * by reflection.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.lang.reflect.Method;

public class MScrollView extends ScrollView {
    private View excludedView;//不被拦截的view
    private float downX;
    private float downY;
    private String tag = "MScrollView";

    public MScrollView(Context context) {
        super(context);
        //通过反射设置overScrollMode=never
        disableOverScroll(this);

    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //通过反射设置overScrollMode=never
        disableOverScroll(this);
    }

    private void disableOverScroll(ScrollView sv) {
        // Any reflection failure is ignored, which leaves the default over-scroll mode.
        try {
            Method method = ScrollView.class.getDeclaredMethod("setOverScrollMode", new Class[]{int.class});
            method.setAccessible(true);
            method.invoke(sv, new Object[]{OVER_SCROLL_NEVER});
        } catch (Exception e) {
        }
    }

    private Rect getViewRect(View view) {
        Rect visibleRect = new Rect();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        visibleRect.left = location[0];
        visibleRect.top = location[1];
        visibleRect.right = visibleRect.left + view.getWidth();
        visibleRect.bottom = visibleRect.top + view.getHeight();
        return visibleRect;
    }

    public void setExcludedView(View view) {
        if (view == null) {//清空捕获设置
            excludedView = null;
            return;
        }

        boolean isMark;
        if (view == this) {
            isMark = true;
        } else {
            // Membership is checked by id through findViewById, so a view without an id is
            // rejected.
            isMark = findViewById(view.getId()) != null;
        }

        if (isMark) {
            excludedView = view;
        } else {
            throw new IllegalArgumentException("only you and your child can set as notGlobalFingerView!");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果touch点在排除在外的views上，判断为是横向滑动则不进行拦截
        Rect visibleRect = null;
        if (excludedView != null) {
            visibleRect = getViewRect(excludedView);
        }
        if (visibleRect != null
                && visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Angle of the drag from horizontal in degrees, using 3.14 for pi. For example, dx
                // 30 and dy 10 give about 18, so the event is left to the child. A zero dx gives
                // about 90 and reaches super; zero dx and dy give NaN, which also fails the test
                // below.
                double rotation = Math.abs(Math.atan(Math.abs(ev.getRawY() - downY) / Math.abs(ev.getRawX() - downX)) / 3.14 * 180);
                // Only drags steeper than 85 degrees, where dy is more than about 11 times dx, can
                // be intercepted for scrolling.
                if (rotation < 85) {
                    return false;//横向滑动忽略改操作
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
