/*
 * Draws five horizontal bars, one per grade from 5 down to 1, each with a label on the left and a
 * percentage just past the bar. init builds the labels and fills values with "0"; setValues
 * replaces values and calls invalidate. onDraw lays the rows out from barHeight and margin.
 * onMeasure takes the width from the spec as given, and asks for eight bar heights unless the
 * parent fixes or caps the height.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.gamepho.R;

public class GradeHistogramView extends View {
    /**
     * Static, so the value loaded by the latest init is shared by every instance.
     */
    private static int barHeight;
    private TextPaint textPaint;
    private Paint barPaint;
    private int margin;
    private String[] labels;
    private String[] values;

    public GradeHistogramView(Context context) {
        super(context);
        init();
    }

    public GradeHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradeHistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int getSpecSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private void init() {
        barHeight = (int) getResources().getDimension(R.dimen.comment_bar_height);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(getResources().getColor(R.color.text_high_light));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.user_comment_grade_text));
        // Half a bar height, used as the gap above each row and beside labels and bars.
        margin = barHeight / 2;
        labels = new String[5];
        for (int i = 0; i < 5; i++) {
            // Row 0 is labeled "5" and row 4 "1", so values[0] holds the top grade's percentage.
            labels[i] = String.format(getResources().getString(R.string.app_detail_comment_title), String.valueOf(5 - i));
        }
        values = new String[]{"0", "0", "0", "0", "0"};
    }

    private int measureHeight(int measureSpec) {
        // Default used for UNSPECIFIED. With barHeight 20 and margin 10, the last row's top is
        // 10*5 + 4*20 = 130 and it ends at 150, inside 160.
        int specSize = barHeight * 8;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSizes = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            specSize = specSizes;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(specSize, specSizes);
            }
        }
        return specSize;
    }

    /**
     * Entries must be integer strings, because onDraw parses them, and there may be at most five,
     * since they are copied into the existing five-slot array. A shorter array leaves the
     * remaining old values in place.
     */
    public void setValues(String values[]) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                this.values[i] = values[i];
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float maxLeft = -1;
        float maxRight = -1;
        // The widest label and widest percentage text are measured on every draw, so all bars
        // start at the same x and leave room for their text.
        for (String label : labels) {
            float left = textPaint.measureText(label);
            maxLeft = left > maxLeft ? left : maxLeft;
        }
        for (String value : values) {
            float right = textPaint.measureText(value + "%");
            maxRight = right > maxRight ? right : maxRight;
        }
        for (int i = 0; i < values.length; i++) {
            float left = margin;
            float top = margin * (i + 1) + i * barHeight;
            // Baseline is the bar's vertical middle plus half the text size; barHeight / 2 is
            // integer division.
            float baseLine = top + barHeight / 2 + textPaint.getTextSize() / 2;
            canvas.drawText(labels[i], left, baseLine, textPaint);
            float barStartX = left + maxLeft + margin;
            // Width of a 100% bar: what remains after the right margins and the widest percentage
            // text.
            float barFullWidth = (w - (margin * 2 + maxRight)) - barStartX;
            // With barFullWidth 200, a value of "40" gives 80. A value that isn't an integer
            // throws NumberFormatException.
            float barVaryWidth = barFullWidth * Integer.parseInt(values[i]) / 100;
            canvas.drawRect(barStartX, top, barStartX + barVaryWidth, top + barHeight, barPaint);
            float textRight = barStartX + barVaryWidth + margin;
            canvas.drawText(values[i] + "%", textRight, baseLine, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the spec size in every mode, so a wrap_content width takes the full space
        // offered.
        int width = getSpecSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        super.setMeasuredDimension(width, height);
    }
}
