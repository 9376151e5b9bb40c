/*
 * ProgressBar that draws a text string centered over itself. init takes text size and color from
 * resources, lets android:textSize and android:textColor in the layout override them, and loads
 * the starting text from a string resource. setText replaces the string for the next draw.
 * Progress drawables are rewrapped in a new LayerDrawable before the base class gets them.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dorvevo.gamepho.R;

public class HiapkDownLoadProgressBar extends ProgressBar {
    private Paint textPaint;
    private String text;

    public HiapkDownLoadProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public HiapkDownLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds a new LayerDrawable from the same layer drawables and copies each layer id, since
     * ProgressBar finds its background and progress layers by id. Drawables that aren't layers
     * pass through unchanged.
     */
    private Drawable copyLayerDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            int layerCount = layers.getNumberOfLayers();
            Drawable[] drawables = new Drawable[layerCount];
            for (int i = 0; i < layerCount; ++i) {
                drawables[i] = layers.getDrawable(i);
            }
            LayerDrawable copy = new LayerDrawable(drawables);
            for (int i = 0; i < layerCount; ++i) {
                copy.setId(i, layers.getId(i));
            }
            return copy;
        }
        return drawable;
    }

    public void init(Context context, AttributeSet attrs) {
        float textSize = getResources().getDimension(R.dimen.app_item_progress_text);
        int textColor = getResources().getColor(R.color.text_progress);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
            // Indexes 0 and 1 follow the order of the attribute array just above.
            textSize = a.getDimension(0, getResources().getDimension(R.dimen.app_item_progress_text));
            textColor = a.getColor(1, getResources().getColor(R.color.text_progress));
            a.recycle();
        }
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        text = context.getString(R.string.app_item_state_progress);
    }

    public void setText(String text) {
        // Must not be null, because onDraw calls text.length().
        this.text = text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are relative to the drawing origin, so subtracting their center puts the
        // text's center at the view's center. For example, width 200 with bounds 0..60 gives x 70,
        // and height 40 with bounds -12..2 gives y 25.
        int offsetX = getWidth() / 2 - textBounds.centerX();
        int offsetY = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(text, offsetX, offsetY, textPaint);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(copyLayerDrawable(d));
    }
}
