/*
 * Callback interface for audio playback progress updates and stop notifications.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEAudioPlayListener {

    void onAudioPlayProgress(int play_pts, int totalP, int cache_pts, int totalC);
    void onAudioPlayStopped(boolean manual);
}
