/*
 * Callback told that preview playback failed, with an error message.
 */
package com.lorleria.mvpowerlibrary.Interface;

public interface OnPreviewListener {
    void onPlayError(String message);
}
