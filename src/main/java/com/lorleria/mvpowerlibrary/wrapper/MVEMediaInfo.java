/*
 * Read-only media facts: frame size, video and audio durations in ms, and frame rate.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEMediaInfo {
    MVESize getVideoFrameSize();

    int getVideoDurationMS();

    int getAudioDurationMS();

    int getVideoFrameRate();
}
