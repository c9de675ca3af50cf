/*
 * Implements WorkModelPlayer without decoding audio: the inner MockPlayer derives the play
 * position from the system clock. A 50 ms timer reports progress and ends playback once the
 * position reaches the given duration. startPlay resumes the clock from the requested position,
 * and pausePlay and stopPlay freeze it. Each stop reports onAudioPlayStopped, with true only when
 * the duration was reached. Timer ticks are posted to a Handler, so listener callbacks run on the
 * thread whose Looper created this player.
 */
package com.lorleria.mvpowerlibrary.preview;

import android.os.Handler;
import android.util.Log;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;

import java.util.Timer;
import java.util.TimerTask;

public class OriginalAudioPlayer extends WorkModelPlayer {
    private final String TAG = "OriginalAudioPlayer";
    private MockPlayer mMediaPlayer;
    private Timer mProgressTimer;
    /**
     * new Handler() binds to the creating thread's Looper, so the player must be built on a thread
     * that has one.
     */
    private Handler mProgressHandler = new Handler();
    private int mDurationMS;

    public OriginalAudioPlayer(int durationMS) {
        mDurationMS = durationMS;
        mMediaPlayer = new MockPlayer();
    }

    @Override
    public void notifyNextRecordStartTime(long nextRecordStartTimeMS) {
        // 不需要处理
    }

    @Override
    public void uninit() {
        // stopPlay runs while mMediaPlayer is still set, so an active play is ended and reported
        // before the player is dropped. Afterwards isPlaying returns false and startPlay refuses.
        stopPlay();
        mMediaPlayer = null;
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
    }

    @Override
    public boolean startPlay(MVEAudioPlayListener audioPlayListener) {
        return startPlay(1.0f, 0, audioPlayListener);
    }

    @Override
    public boolean startPlay(double recordSpeed, int startPlayPositionMS, MVEAudioPlayListener audioPlayListener) {
        // Any speed other than 1.0 is refused with false, because the position clock advances at
        // wall-clock rate.
        if(recordSpeed != 1.0f) {
            return false; //只支持1倍速播放
        }
        if(mMediaPlayer != null && !isPlaying()) {
            setAudioPlayListener(audioPlayListener);
            if(mMediaPlayer.getCurrentPosition() != startPlayPositionMS) {
                mMediaPlayer.seekTo(startPlayPositionMS);
            }
            mMediaPlayer.start();
            startMonitorProgress();
            return true;
        }
        return false;
    }

    @Override
    public void pausePlay() {
        if(isPlaying()) {
            mMediaPlayer.pause();
            stopMonitorProgress();
            notifyAudioPlayStopped(false);
        }
    }

    @Override
    public void stopPlay() {
        stopPlay(false);
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public int getAudioCurTimeMS() {
        if(mMediaPlayer == null) return 0;
        return mMediaPlayer.getCurrentPosition();
    }

    public void startMonitorProgress() {
        stopMonitorProgress();
        mProgressTimer = new Timer();
        // The first tick comes after 50 ms, then every 50 ms on the Timer thread. Each tick posts
        // to the handler so the progress report and the end check run on its thread.
        mProgressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mProgressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurAudioPlayProgress();
                        checkPlayToCutEndPositon();
                    }
                });
            }
        }, 50, 50);
    }

    private void stopMonitorProgress() {
        if(mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        // Also clears ticks already posted but not yet run, so no progress arrives after a pause
        // or stop.
        mProgressHandler.removeCallbacksAndMessages(null);
    }

    private void notifyCurAudioPlayProgress() {
        int curTimeMS = getAudioCurTimeMS();
        int startTimeMS = 0;
        // Percent of mDurationMS using integer division; for example 1234 ms of 5000 gives 123400
        // / 5000 = 24. The start time is always reported as 0.
        int progress = (curTimeMS * 100) / mDurationMS;
        notifyAudioPlayProgress(curTimeMS, startTimeMS, mDurationMS, progress);
    }

    private void checkPlayToCutEndPositon() {
        if (getAudioCurTimeMS() >= mDurationMS) {
            stopPlay(true);
        }
    }

    private void stopPlay(boolean playToCutEndPositon) {
        if (isPlaying()) {
            Log.d(TAG, "stopPlay:" + playToCutEndPositon);
            mMediaPlayer.stop();
            stopMonitorProgress();
            notifyAudioPlayStopped(playToCutEndPositon);
        }
    }

    private static class MockPlayer {
        private int mCurPosition;
        private boolean mPlaying;
        private long mStartSystemTime = 0;

        public MockPlayer() {

        }

        public void seekTo(int posMS) {
            mCurPosition = posMS;
        }

        public void start() {
            mPlaying = true;
            mStartSystemTime = System.currentTimeMillis();
        }

        public int getCurrentPosition() {
            if(isPlaying()) {
                // While playing, the position is the saved offset plus the time since start; for
                // example, after seeking to 2000 and playing for 300 ms it reports 2300.
                return (int)(mCurPosition + (System.currentTimeMillis()-mStartSystemTime));
            } else {
                return mCurPosition;
            }
        }

        public void pause() {
            stop();
        }

        public void stop() {
            if(isPlaying()) {
                mPlaying = false;
                // Stopping folds the elapsed time into mCurPosition, so pause and stop both keep
                // the position for the next start.
                mCurPosition += (int)(System.currentTimeMillis()-mStartSystemTime);
            }
        }

        public boolean isPlaying() {
            return mPlaying;
        }
    }
}
