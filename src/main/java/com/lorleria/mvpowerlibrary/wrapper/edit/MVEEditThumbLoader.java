/*
 * Starts or cancels thumbnail loading; Listener gets each thumb with its index and time, plus a
 * success result.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Bitmap;

public interface MVEEditThumbLoader {
    interface Listener {
        void onLoadThumb(int index, int timeMS, Bitmap thumb);

        void onLoadResult(boolean success);
    }

    boolean start();

    void cancel();
}
