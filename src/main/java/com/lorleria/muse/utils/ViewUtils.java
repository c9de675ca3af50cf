/*
 * Image view helpers: one sets an image and a visibility in one call, and the other shows an image
 * briefly and then fades it to the requested visibility.
 */
package com.lorleria.muse.utils;

import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static void setImageResourceAndVisibility(ImageView view, int resId, int visibility) {
        view.setImageResource(resId);
        view.setVisibility(visibility);
    }

    /** Shows the image, then fades the view out to the given visibility. */
    public static void setImageAnimated(final ImageView view, int resId, final int visibility) {
        view.setImageResource(resId);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        // Timeline: the view is fully visible for 500 ms, then its alpha falls to 0 over 300 ms,
        // so the end action runs about 800 ms after the call.
        view.animate().alpha(0f).setStartDelay(500).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Alpha is restored to 1 after the visibility change so that a later plain show of
                // this view is not transparent.
                view.setVisibility(visibility);
                view.setAlpha(1f);
            }
        });
    }
}
