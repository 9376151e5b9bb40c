/*
 * TextView that repaints its right compound drawable just after the end of the text. init captures
 * that drawable and builds a Paint matching the text size. onDraw measures the current text with
 * that Paint to place the drawable, and the setTextColor and setTextSize overrides keep the Paint
 * in step.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvevo.gamepho.R;

/**
 *
 * 右侧图标紧跟在标题文字之后绘制
 *
 */
public class HiapkTitleTextView extends TextView {

    private Paint paint;
    private Drawable endDrawable;
    private String text;
    private float textSize;
    // 文字与drawableRight之间的额外间隔
    private int paddingOffset;

    public HiapkTitleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public HiapkTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // 初始化画笔和右侧图标
    private void init(Context context, AttributeSet attrs) {
        textSize = getTextSize();
        getPaint().setFakeBoldText(true);
        // Taken once at construction, so drawables set later are not picked up.
        endDrawable = getCompoundDrawables()[2];
        text = getText().toString();
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paddingOffset = getResources().getDimensionPixelOffset(R.dimen.active_cell_width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        text = getText().toString();
        if (text == null || endDrawable == null) {
            return;
        }
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Left edge is the left padding plus the gap plus the measured text width.
        int drawableLeft = getPaddingLeft() + paddingOffset + textBounds.width();
        // Centered vertically; for example, height 48 with a 16-pixel drawable gives top 16.
        int drawableTop = (getHeight() - endDrawable.getIntrinsicHeight()) / 2;
        endDrawable.setBounds(drawableLeft, drawableTop, drawableLeft + endDrawable.getIntrinsicWidth(), drawableTop + endDrawable.getIntrinsicHeight());
        endDrawable.draw(canvas);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        paint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels after super has converted the unit, so measuring uses the
        // same pixel size as the view.
        paint.setTextSize(getTextSize());
    }
}
