/*
 * Plays one audio file through MediaPlayer inside a cut window that starts at the cut start and
 * lasts the cut duration. It reports progress on a 50 ms tick and stops itself when the window end
 * or the end of the file is reached. The constructor prepares the player synchronously; if that
 * fails, the player stays null and every later call does nothing, returns false or returns 0.
 * After each stop or natural completion, the player is reset and prepared again, so startPlay can
 * be called once more. Ticks run on a Timer thread but are posted to a Handler, so listener
 * callbacks and stops run on the thread that built the object.
 */
package com.lorleria.mvpowerlibrary.preview;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个音乐播放器
 */

public class SingleMusicPlayer extends WorkModelPlayer{

    private final String TAG = "SingleMusicPlayer";

    private MediaPlayer mMediaPlayer;
    private String mMusicPath;
    private int mCutStartTimeMS;
    /**
     * Length of the window in ms: the constructor argument when positive, otherwise the whole
     * file's duration.
     */
    private int mCutDurationMS;

    /**
     * Non-null only while progress is being monitored.
     */
    private Timer mProgressTimer;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so that thread must have
     * one.
     */
    private Handler mProgressHandler = new Handler();

    public SingleMusicPlayer(String musicPath){
        // A zero cut duration makes the constructor fall back to the full file length, so this
        // plays the whole file from 0.
        this(musicPath, 0, 0);
    }

    public SingleMusicPlayer(String musicPath, int cutStartTimeMS, int cutDurationMS){
        mMusicPath = musicPath;
        mCutStartTimeMS = cutStartTimeMS;
        try{
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(musicPath);
            // Fires when the file ends before the window end; that still counts as played to the
            // end, so true is reported.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "onCompletion");
                    //通知完成播放
                    stopMonitorProgress();
                    notifyAudioPlayStopped(true);
                    //初始化状态以便重用
                    resetMediaPlayer();
                }
            });
            // prepare is synchronous, so getDuration below already has a value.
            mMediaPlayer.prepare();
            if(cutDurationMS > 0){
                mCutDurationMS = cutDurationMS;
            }else{
                mCutDurationMS = mMediaPlayer.getDuration();
            }
            // A non-positive duration, whether passed in or read from the file, is treated as a
            // failure.
            if(mCutDurationMS <= 0)
                throw new Exception("invalid music file");
        }catch(Exception e){
            // Any failure leaves the instance unusable: isPlaying is false and startPlay returns
            // false.
            mMediaPlayer = null;
        }
    }

    @Override
    public void notifyNextRecordStartTime(long nextStartTime) {

    }

    @Override
    public void uninit() {
        // Stopping first lets a playing session notify its listener before the player is released.
        stopPlay();
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(mProgressHandler != null){
            // Drops any progress ticks already posted so none run after release.
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
    }

    @Override
    public boolean startPlay(MVEAudioPlayListener listener) {
        // Normal speed, starting at the cut start.
        return startPlay(1.0f, mCutStartTimeMS, listener);
    }

    @Override
    public boolean startPlay(double playSpeed, int playStartTimeMS, MVEAudioPlayListener listener) {
        boolean ret = false;
        try{
            //不支持倍速播放
            if(playSpeed == 1.0f && mMediaPlayer != null && !isPlaying()){
                // The listener is set before start so the first tick reaches it.
                setAudioPlayListener(listener);
                // The seek is skipped when the player already sits at the requested ms, for
                // example on a resume at the same position.
                if(mMediaPlayer.getCurrentPosition() != playStartTimeMS)
                    mMediaPlayer.seekTo(playStartTimeMS);
                mMediaPlayer.start();
                startMonitorProgress();
                ret = true;
            }
        }catch (Exception ex){
        }
        // Any exception thrown by the player ends up as false here.
        return ret;
    }

    @Override
    public void pausePlay() {
        // Pausing keeps the position, but notifying stop detaches the listener in the base class,
        // so a resume must pass a listener again.
        if(isPlaying()){
            mMediaPlayer.pause();
            stopMonitorProgress();
            notifyAudioPlayStopped(false);
        }
    }

    @Override
    public void stopPlay() {
        // A stop requested by the caller is reported as not played to the end.
        stopPlay(false);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    @Override
    public int getAudioCurTimeMS() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    /**
     * The first tick comes after 50 ms, then one every 50 ms.
     */
    public void startMonitorProgress(){
        //先停止已有的进度监听
        stopMonitorProgress();
        mProgressTimer = new Timer();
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

    private void stopMonitorProgress(){
        if(mProgressTimer != null){
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        // Removes ticks that are already queued so no progress arrives after a stop or pause.
        mProgressHandler.removeCallbacksAndMessages(null);
    }

    private void notifyCurAudioPlayProgress(){
        int curTimeMS = getAudioCurTimeMS();
        // Example: cut start 1000, duration 4000, position 3000 gives (2000)*100/4000 = 50;
        // positions before the start give negative values, which the base class clamps to 0.
        int progress = (curTimeMS - mCutStartTimeMS)*100/mCutDurationMS;
        notifyAudioPlayProgress(curTimeMS, mCutStartTimeMS, mCutStartTimeMS+mCutDurationMS, progress);
    }

    private void checkPlayToCutEndPositon(){
        // Reaching the window end is reported as played to the end.
        if(getAudioCurTimeMS() >= mCutStartTimeMS + mCutDurationMS) {
            stopPlay(true);
        }
    }

    //停止播放并重置播放器以便重用
    private void stopPlay(boolean isCutPoistionToStart){
        // Acts only while playing, so a paused player is left paused.
        if(isPlaying()){
            Log.d(TAG, "stopPlay:" + isCutPoistionToStart);
            mMediaPlayer.stop();
            stopMonitorProgress();
            //通知完成播放
            notifyAudioPlayStopped(isCutPoistionToStart);
            //初始化状态以便重用
            resetMediaPlayer();
        }
    }

    private void resetMediaPlayer(){
        if(mMediaPlayer != null){
            try{
                // reset, then setDataSource and prepare, return the player to a prepared state at
                // position 0; if that fails, the player becomes null.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mMusicPath);
                mMediaPlayer.prepare();
            }catch (Exception ex){
                mMediaPlayer = null;
            }
        }
    }
}
