/*
 * Centers a single inner Button in a clickable LinearLayout. The layout takes clicks, focus and
 * background, while the Button only shows text and compound drawables. Styling is read from
 * StyleableAttrIds.bodyAttrIds by index: 7 text, 0 text color, 1 text size, 2 and 3 left and right
 * drawables, 4 drawable padding, 5 and 6 top and bottom padding, 8 background. setDrawables and
 * setEnabled pass through to the Button.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.StyleableAttrIds;

public class HiapkCenterImageButton extends LinearLayout {
    private Button button;

    public HiapkCenterImageButton(Context context) {
        this(context, null);
    }

    public HiapkCenterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        button = new Button(context, null, -1);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // The Button neither clicks nor takes focus, so touches go to this layout and its click
        // listener.
        button.setClickable(false);
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        // With no button background, only the layout's background is visible.
        button.setBackgroundDrawable(null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrIds.bodyAttrIds);
            String text = a.getString(7);
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            }
            ColorStateList textColor = a.getColorStateList(0);
            if (textColor != null) {
                button.setTextColor(textColor);
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(1, getResources().getDimension(R.dimen.body_text_small)));
            setDrawables(a.getDrawable(2), null, a.getDrawable(3), null);
            button.setCompoundDrawablePadding((int) a.getDimension(4, getResources().getDimension(R.dimen.body_image_padding)));
            button.setPadding(0, (int) a.getDimension(5, getResources().getDimension(R.dimen.default_padding)), 0, (int) a.getDimension(6, getResources().getDimension(R.dimen.body_small_padding)));
            // Padding is saved because setting a background drawable can replace it with the
            // drawable's own padding; it is restored right after.
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pr = getPaddingRight();
            int pb = getPaddingBottom();
            Drawable background = a.getDrawable(8);
            if (background != null) {
                setBackgroundDrawable(background);
                setPadding(pl, pt, pr, pb);
            }
            setClickable(true);
            // The TypedArray must be recycled after the last read.
            a.recycle();
        }
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(button, params);
    }

    public void setDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        button.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the Button's enabled state in step, so its state-based colors and drawables follow
        // the layout.
        button.setEnabled(enabled);
    }

}
