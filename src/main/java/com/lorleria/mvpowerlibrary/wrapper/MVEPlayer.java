/*
 * Declares the contract of a playback component. It covers play lifecycle calls, activity pause
 * and resume hooks, loop and seek control with times in milliseconds, snapshot and display-area
 * queries, and a factory for resize animators. Listener receives status changes and progress.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

public interface MVEPlayer {

    /**
     * These are the states getPlayStatus reports.
     */
    enum PlayStatus {
        Stopped,
        PreRunning,
        Running,
        Paused,
    }

    void preparePlay();
    void startPlay();
    void pausePlay();
    void stopPlay();

    void onPause();
    void onResume();

    boolean isPlaying();
    boolean isLoopPlay();
    PlayStatus getPlayStatus();
    void setLoopPlay(boolean loopPlay);

    void seekTo(int timeMS);
    int getCurTimeMS();
    int getDurationMS();
    Bitmap getSnapshot();

    Rect getDisplayRect(); //获得预览显示区域
    Integer getFillPaddingTop();
    void setFillPaddingTop(Integer topPadding);

    public MVEPlayResizeAnimator createResizeAnimator(Rect endRect, MVEPlayResizeAnimator.Listener listener);

    public interface Listener {
        void onPlayStatusChanged();
        void onPlayProgress(int curTimeMS, int overallProgressDuration);
    }

}
