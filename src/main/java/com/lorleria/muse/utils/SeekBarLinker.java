package com.lorleria.muse.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Lets the whole layout around a seek bar drag it: touches on the layout are handed to the seek
 * bar at the same height of the bar.
 */
public class SeekBarLinker {

    public static void link(View layout, final SeekBar seekBar) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shifts x into the seek bar's frame, which holds only when the bar sits directly
                // inside the layout. y is pinned to the bar's middle, so touches above or below it
                // still count.
                float x = event.getX() - seekBar.getLeft();
                float y = seekBar.getHeight() / 2f;
                MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                boolean handled = seekBar.onTouchEvent(e);
                // The seek bar handles the copy synchronously, so it can be recycled right away.
                e.recycle();
                return handled;
            }
        });
    }
}
