/*
 * Full-screen activity that shows one tutorial image chosen by the "tutorial_mark" intent extra,
 * stretched to fill the screen, and closes on any touch.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;

public class TutorialActivity extends MMarketActivity {
    private void showImageForMark(ImageView imageView, String mark) {
        // Calling equals on the literal sends a missing extra to the finish branch instead of
        // throwing; an unknown mark finishes too.
        if ("tu_stag_finger".equals(mark)) {
            imageView.setImageResource(R.drawable.image_tutorial_stag_finger);
        } else if ("tu_software_install".equals(mark)) {
            imageView.setImageResource(R.drawable.image_tutorial_software_install);
        } else if ("tu_newst".equals(mark)) {
            // "tu_newst" shows the same image as "tu_software_install".
            imageView.setImageResource(R.drawable.image_tutorial_software_install);
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_XY);
        setContentView(imageView);
        showImageForMark(imageView, getIntent().getStringExtra("tutorial_mark"));
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch event, including the first down, finishes the screen; the base handler still
        // supplies the return value.
        finish();
        return super.onTouchEvent(motionEvent);
    }
}
