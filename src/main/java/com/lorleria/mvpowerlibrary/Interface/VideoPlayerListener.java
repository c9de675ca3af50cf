package com.lorleria.mvpowerlibrary.Interface;

/**
 * Callbacks for player state changes: ready, playing, stopped and paused.
 */
public interface VideoPlayerListener {
    void onReady();

    void onPlaying();

    void onPlayStop();

    void onPause();
}
