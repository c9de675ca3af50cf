/*
 * Drives an engine player session that plays one storyboard through a single bound stream, and
 * turns the session's status callbacks into Handler messages. The order of use is init to create
 * the session, setStoryboard to build and bind the stream with playback speed and stored voice
 * effects, then play, pause, seek or stop, and finally unInit to unbind, release and clear pending
 * messages. isResume blocks play, stop and seek while the display context is suspended. Voice
 * settings are kept as integers, scaled by 0.01 before they reach the stream, and reapplied
 * whenever a stream is bound. Engine exceptions are printed and swallowed.
 */
package com.lorleria.mvpowerlibrary.media;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MContext;
import powermobia.veenginev4.session.MPlayerSession;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;

public class PlaybackModule implements ISessionStatusListener {
    /**
     * The four message ids are consecutive from base plus 1 to base plus 4, which lets unInit
     * clear them all with one loop.
     */
    private static final int MSG_PLAYER_BASE = 0x1000;

    public static final int MSG_PLAYER_READY = MSG_PLAYER_BASE + 1;
    public static final int MSG_PLAYER_STOPPED = MSG_PLAYER_BASE + 2;
    public static final int MSG_PLAYER_RUNNING = MSG_PLAYER_BASE + 3;
    public static final int MSG_PLAYER_PAUSED = MSG_PLAYER_BASE + 4;

    /**
     * Every volume-independent audio effect call in this class targets track 0.
     */
    private int track = 0;
    private MPlayerSession mPlayerSession = null;

    private Handler mHandler = null;

    private MStream mPlayStream = null;

    private static final int MIN_PLAYER_INTERVAL = 100;

    OnTextureAvailableListener playtextureAvailableListener;

    /**
     * 100 means normal speed; any other value is passed to setPlaybackMode when a stream is bound.
     */
    protected int mSpeedPercentage = 100;

    /**
     * Effect levels are integers scaled by 0.01, so 40 becomes 0.4. mEffectActive bit 1 enables
     * echo, bit 2 reverb and bit 4 pitch.
     */
    protected int mEchoMix = 0;
    protected int mReverbMix = 0;
    protected int mReverbRoomSize = 0;
    protected int mReverbDamp = 0;
    protected int mPitch = 0;
    protected int mEffectActive = 0;


    /**
     * Set false by suspendContext and true by resumeContext or refreshDisplay; while false, play,
     * stop and seekTo return early.
     */
    private boolean isResume = true;
    private int mOldPlayerTime = 0;

    /**
     * The previous session status is sent as arg2 of each running message, so the receiver can
     * tell the first playing update from later ones.
     */
    private int mOldPlayerState = 0;

    public void init(MContext context, MDisplayContext displayContext, Handler handler, OnTextureAvailableListener textureAvailableListener) {
        // With a null context, the method returns before touching any field, leaving the session
        // null and all other calls as no-ops.
        if (context == null || displayContext == null) {
            return;
        }

        isResume = true;


        // The handler must be non-null before status callbacks arrive, because onSessionStatus
        // uses it without a null check.
        mHandler = handler;

        this.playtextureAvailableListener = textureAvailableListener;

        try {
            mPlayerSession = new MPlayerSession();
            mPlayerSession.init(context, displayContext, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unInit() {

        if (mPlayerSession != null) {
            try {
                // try unbind stream
                unbindStream();

                mPlayerSession.unInit();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayerSession = null;

        }


        if (mHandler != null) {
            for (int i = MSG_PLAYER_BASE; i <= MSG_PLAYER_PAUSED; i++) {
                mHandler.removeMessages(i);
            }
            mHandler = null;
        }

        mOldPlayerState = 0;
        mOldPlayerTime = 0;
    }

    public void setStoryboard(MStoryboardSession storyboard, boolean isHardWare) {
        if (storyboard == null) {
            return;
        }
        // A stream that is already bound is kept, so binding another storyboard requires unInit
        // first.
        if (mPlayStream != null) {
            return;
        }

        Log.e("setStoryboard", "start");
        MStreamParam param = new MStreamParam();
        if (isHardWare) {
            param.mCodecType = 2;
        } else {
            param.mCodecType = 1;
        }

        param.mDisableAudio = false;

        try {
            Log.e("setStoryboard", "mPlayStream = new MStream() start");
            mPlayStream = new MStream();
            mPlayStream.init(storyboard, param);
            // 设置倍速播放模式
            if (mSpeedPercentage != 100) {
                // The speed mode is set before the stream is bound, and the effects are applied
                // after it; mPlayerSession must be non-null or the resulting exception aborts the
                // rest of this block.
                mPlayerSession.setPlaybackMode(2,
                        mSpeedPercentage);
            }


            Log.e("setStoryboard", "  == MAudioEffect.EFFECT_ECHO start");
            mPlayerSession.bindStream(mPlayStream, 0, true);

            // 回声
            if ((mEffectActive & 1) == 1) {
                mPlayStream.setEchoMix(track, (float) ((double) (mEchoMix) * 0.01));
            }

            Log.e("setStoryboard", " == MAudioEffect.EFFECT_REVERB start");
            // 混响
            if ((mEffectActive & 2) == 2) {
                mPlayStream.setReverbMix(track, (float) ((double) (mReverbMix) * 0.01));
                mPlayStream.setReverbRoomSize(track,
                        (float) ((double) (mReverbRoomSize) * 0.01));
                mPlayStream.setReverbDamp(track, (float) ((double) (mReverbDamp) * 0.01));
            }

            Log.e("setStoryboard", " == MAudioEffect.EFFECT_PITCH start");
            // 音调
            if ((mEffectActive & 4) == 4) {
                // The arithmetic is integer, so mPitch 50 gives 0, 0 gives -12, 100 gives 12, and
                // 30 gives 720/100 = 7, minus 12, which is -5.
                float pitch = mPitch * 24 / 100 - 12;
                mPlayStream.setPitch(track, pitch);
            }


            Log.e("setStoryboard", "mEffectActive == MAudioEffect.EFFECT_OFF start");
            // 关闭所有音效
            if (mEffectActive == 0) {
                mPlayStream.setEchoMix(track, 0.0f);
                mPlayStream.setReverbMix(track, 0.0f);
                mPlayStream.setReverbRoomSize(track, 0.0f);
                mPlayStream.setReverbDamp(track, 0.0f);
                mPlayStream.setPitch(track, 0.0f);
            }
            Log.e("setStoryboard", "end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置index号音轨的音量等级
     *
     * @param index  ：要操作的音轨
     * @param volume ：音量等级 0-50
     */
    public void setVolume(int index, int volume) {
        try {
            // Level 0..50 is scaled by 0.02, so 50 gives 1.0 and 25 gives 0.5; a null stream
            // throws NullPointerException, which is caught and logged here.
            mPlayStream.setVolume(index, 0.02f * volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unbindStream() {
        try {
            if (mPlayerSession != null && mPlayStream != null) {
                // The session releases the stream before the stream itself is uninitialized;
                // nulling it lets a later setStoryboard build a new one.
                mPlayerSession.unbindStream();
                // 卸载mPlayStream
                mPlayStream.unInit();
                mPlayStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeekDirection(boolean forward) {
        try {

            // forward maps to 1 and backward to 0; a null session throws, and that exception is
            // caught and logged.
            mPlayerSession.setProp(32770, forward ? 1 : 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (mPlayerSession == null) {
            return;
        }

        if (mPlayStream == null) {
            return;
        }
        // Playback needs a session, a bound stream and a resumed context, and the call is skipped
        // if already playing.
        if (!isResume) {
            return;
        }

        if (isPlaying()) {
            return;
        }

        try {
            mPlayerSession.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // isPlaying is false when the session is null, so this never dereferences a null session.
        if (isPlaying()) {
            try {
                mPlayerSession.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (mPlayerSession == null) {
            return;
        }

        if (mPlayStream == null) {
            return;
        }
        if (!isResume) {
            return;
        }

        try {
            mPlayerSession.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void suspendContext() {
        if (mPlayerSession != null) {
            try {
                mPlayerSession.suspendContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared even if the suspend call threw.
            isResume = false;
        }
    }

    public void resumeContext(final Surface surface) {
        if (mPlayerSession != null) {
            try {
                mPlayerSession.resumeContext(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isResume = true;
        }
    }

    public void refreshDisplay() {
        if (mPlayerSession != null) {
            try {
                mPlayerSession.refreshDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refreshing is also treated as a resume, so the gated calls work again afterwards.
            isResume = true;
        }
    }

    public boolean isPlaying() {
        boolean ret = false;

        if (mPlayerSession != null) {
            MPlayerStatus sessionStatus = (MPlayerStatus) mPlayerSession.getStatus();
            if (sessionStatus != null) {
                // 2: 播放中
                ret = (sessionStatus.mStatus == 2);
            }
        }

        return ret;
    }

    public boolean isPause() {
        boolean ret = false;

        if (mPlayerSession != null) {
            MPlayerStatus sessionStatus = (MPlayerStatus) mPlayerSession.getStatus();
            if (sessionStatus != null) {
                // 3: 已暂停
                ret = (sessionStatus.mStatus == 3);
            }
        }

        return ret;
    }

    public int getCurrentTime() {
        if (mPlayerSession == null) {
            return 0;
        }

        // Unlike isPlaying, this does not check the status for null before reading mCurTime.
        MPlayerStatus sessionStatus = (MPlayerStatus) mPlayerSession.getStatus();
        return sessionStatus.mCurTime;
    }


    public void seekTo(int currentTime, boolean isSnap) {
        if (mPlayerSession == null) {
            return;
        }

        if (mPlayStream == null) {
            return;
        }

        if (!isResume) {
            return;
        }

        try {
            // Negative targets clamp to the start, for example -300 becomes 0.
            if (currentTime < 0) {
                currentTime = 0;
            }
            mPlayerSession.seekTo(currentTime, isSnap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This and the three methods below return 2 when no session exists and 1 otherwise; they do
     * not read the session's status.
     */
    public int OnReady() {
        if (mPlayerSession == null) {
            return 2;
        }
        return 1;
    }

    public int OnPlaying(int pts) {
        if (mPlayerSession == null) {
            return 2;
        }
        return 1;
    }

    public int OnPaused() {
        if (mPlayerSession == null) {
            return 2;
        }
        return 1;
    }

    public int OnStopped() {
        if (mPlayerSession == null) {
            return 2;
        }
        return 1;
    }


    @Override
    public void onSessionStatus(MProcessData processData) {
        // 1: 就绪, 2: 播放中, 3: 已暂停, 4: 已停止
        switch (processData.mStatus) {
            case 1: {

                // Resetting the last time makes the first running update after ready start from 0.
                mOldPlayerTime = 0;

                // The ready message carries duration in arg1 and current time in arg2.
                Message msg = mHandler.obtainMessage(MSG_PLAYER_READY,
                        processData.mDuration, processData.mCurTime);
                mHandler.sendMessage(msg);

                if (mPlayStream != null) {
                    try {
                        int mFadeOutEnable = 1;
                        int mduration = 1500;
                        // Fade-out is enabled with a duration of 1500 each time the session
                        // reports ready.
                        mPlayStream.setFadeOutDuration(mFadeOutEnable, mduration);
                    } catch (MNotInitException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 2: {

                int newTime = processData.mCurTime;

                int ts = Math.abs(mOldPlayerTime - newTime);

                Message msg = mHandler.obtainMessage(MSG_PLAYER_RUNNING,
                        newTime, mOldPlayerState);
                Log.d("sting", String.valueOf(processData.mTextureId));
                if (processData.mTextureId != -1 && playtextureAvailableListener != null) {
                    // A texture id of -1 means no texture; the timestamp is wall-clock
                    // milliseconds multiplied by 1000.
                    playtextureAvailableListener.onTextureAvailable(processData.mTextureId,
                            System.currentTimeMillis() * 1000);
                }
                mHandler.sendMessage(msg);
                mOldPlayerTime = newTime;

                break;
            }
            case 3: {
                Message msg = mHandler.obtainMessage(MSG_PLAYER_PAUSED,
                        processData.mDuration, processData.mCurTime);
                mHandler.sendMessage(msg);
                break;
            }
            case 4: {

                // The stopped message carries the current time in arg1 and 0 in arg2.
                Message msg = mHandler.obtainMessage(MSG_PLAYER_STOPPED,
                        processData.mCurTime, 0);
                mHandler.sendMessage(msg);
                break;
            }
            default: {

                break;
            }
        }

        // Recorded after every status, including unknown ones, so arg2 of the next running message
        // reflects it.
        mOldPlayerState = processData.mStatus;

    }

    /**
     * 设置语音的 效果，混响等
     *
     * @param EffectActive   声音效果的开关
     * @param EchoMix        回声
     * @param ReverbMix      混响
     * @param ReverbRoomSize 房间的参数
     * @param ReverbDamp     混响阻尼
     * @param Pitch          声音的音调
     */
    public void setVoiceParams(int EffectActive, int EchoMix, int ReverbMix, int ReverbRoomSize, int ReverbDamp, int Pitch) {
        // Values are stored first, so if no stream exists yet the call below fails but
        // setStoryboard later applies them.
        mEffectActive = EffectActive;
        mEchoMix = EchoMix;
        mReverbMix = ReverbMix;
        mReverbRoomSize = ReverbRoomSize;
        mReverbDamp = ReverbDamp;
        mPitch = Pitch;

        try {
            setStreamParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies echo and reverb values regardless of the mEffectActive bits, so those effects are
     * still set from their stored values when switched off; pitch is set to 0 unless its bit is on.
     */
    private void setStreamParams() throws Exception {

        mPlayStream.setEchoMix(track, (float) ((double) (mEchoMix) * 0.01));
        mPlayStream.setReverbMix(track, (float) ((double) (mReverbMix) * 0.01));
        mPlayStream.setReverbRoomSize(track,
                (float) ((double) (mReverbRoomSize) * 0.01));
        mPlayStream.setReverbDamp(track, (float) ((double) (mReverbDamp) * 0.01));

        // Same pitch formula as in setStoryboard, for example mPitch 75 gives 1800/100 = 18, minus
        // 12, which is 6.
        float pitch = (mEffectActive & 4) == 4 ? mPitch * 24 / 100 - 12 : 0.0f;
        mPlayStream.setPitch(track, pitch);

    }

    /**
     * 更新播放器的场景
     * @param scenepath
     */
    public void updateScene(String scenepath){
        if (mPlayerSession != null) {
            try {
                // Forwards the path to the session, and does nothing when no session exists.
                mPlayerSession.UpdateScene(scenepath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
