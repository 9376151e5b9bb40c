/*
 * A ListView that sizes its height to fit its first five adapter rows instead of scrolling, with
 * focus, fading edges and scrollbars turned off. onMeasure builds each row through the adapter,
 * measures it with measureChild, and hands the total to ListView as an exact height.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

class WrapListView extends ListView {
	final AppCommentBrief owner;

    public WrapListView(AppCommentBrief owner , Context context) {
        super(context);
        this.owner = owner;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    private void measureChild(View child, int widthMeasureSpec) {
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
        if (p == null) {
            // Rows without layout params get full-width, wrap-content params, so
            // getChildMeasureSpec has a width to resolve.
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 0);
            child.setLayoutParams(p);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is used exactly; wrap-content and match-parent are non-positive
        // constants, so those rows get an unbounded height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at most the first five items so the list wraps its content
        int count = getAdapter().getCount();
        // Caps measurement at five rows; an adapter with 8 items is sized for rows 0 to 4 only.
        if(count < 5 ){
        	count = getAdapter().getCount();
        }else{
        	count = 5;
        }
        int height = 0;
        View itemView;
        for (int i = 0; i < count; ++i) {
            // Each row is built fresh with a null convert view only so it can be measured.
            itemView = getAdapter().getView(i, null, this);
            if (itemView != null) {
                if (itemView.getVisibility() != View.GONE) {
                	measureChild(itemView, widthMeasureSpec);
                    height += itemView.getMeasuredHeight();
                    // One divider height is added per visible row, including the last.
                    if (getDivider() != null) {
                        height += getDividerHeight();
                    }
                }
            }
        }

        // A zero total, from an empty adapter or all rows GONE, falls back to the caller's own
        // height spec.
        if (height > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }
}
