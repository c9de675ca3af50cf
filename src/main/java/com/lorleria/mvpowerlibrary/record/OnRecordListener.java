/*
 * Single callback that PowerVRecord runs after a recording has fully stopped.
 */
package com.lorleria.mvpowerlibrary.record;

public interface OnRecordListener {
    void onStop();
}
