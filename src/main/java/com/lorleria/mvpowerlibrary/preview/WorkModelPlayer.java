/*
 * Base for audio players that holds one listener and delivers its stop and progress callbacks. A
 * subclass sets the listener when playback starts, calls notifyAudioPlayProgress on each tick and
 * notifyAudioPlayStopped when playback ends. Progress is clamped to 0–100 and sent only when the
 * percentage changes.
 */
package com.lorleria.mvpowerlibrary.preview;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;

/**
 * 音乐播放器父类
 */
public abstract class WorkModelPlayer {

    private MVEAudioPlayListener mAudioPlayListener;
    /**
     * -1 means nothing has been reported yet, so the first value of a session, even 0, is sent.
     */
    private int mLastAudioPlayerProgress = -1;

    //释放资源，由子类实现
    public abstract void uninit();
    //以正常速度开始播放音乐
    public abstract boolean startPlay(MVEAudioPlayListener listener);
    //以指定速度开始播放音乐
    public abstract boolean startPlay(double playSpeed, int playStartTimeMS, MVEAudioPlayListener listener);
    //暂停音乐播放
    public abstract void pausePlay();
    //停止播放音乐
    public abstract void stopPlay();
    //当前是否在播放状态
    public abstract boolean isPlaying();
    //获取当前音乐播放位置
    public abstract int getAudioCurTimeMS();
    //通知下一段录制的起始时间
    public abstract void notifyNextRecordStartTime(long nextStartTime);

    protected MVEAudioPlayListener getAudioPlayListener() {
        return mAudioPlayListener;
    }

    protected void setAudioPlayListener(MVEAudioPlayListener audioPlayListener) {
        this.mAudioPlayListener = audioPlayListener;
    }

    /**
     * Fires at most once per listener, because the listener is detached just before the callback.
     */
    protected void notifyAudioPlayStopped(boolean isPlayToEnd){
        if(mAudioPlayListener != null) {
            MVEAudioPlayListener listener = mAudioPlayListener;
            mAudioPlayListener = null;
            // Reset so the next session's first progress is sent.
            mLastAudioPlayerProgress = -1;
            listener.onAudioPlayStopped(isPlayToEnd);
        }
    }

    protected void notifyAudioPlayProgress(int curTimeMS, int startTimeMS, int endTimeMS, int progress){
        if(mAudioPlayListener != null) {
            //进度限制在0~100之间
            int clampedProgress = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
            // Repeated percentages are skipped; a 10000 ms window advances 0.5% per 50 ms tick, so
            // roughly every other tick sends a callback.
            if(clampedProgress != mLastAudioPlayerProgress) {
                mAudioPlayListener.onAudioPlayProgress(curTimeMS, startTimeMS, endTimeMS, clampedProgress);
                mLastAudioPlayerProgress = clampedProgress;
            }
        }
    }
}
