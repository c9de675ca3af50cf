/*
 * Drives an engine MProducerSession that renders a storyboard through an MStream, and translates
 * the session's status callbacks into Handler messages whose arg1 is the duration and arg2 the
 * current time. The expected order is init, then setStoryboard to create and bind the stream, then
 * play, pause or stop, and finally unInit, which unbinds the stream before releasing the session.
 * While processing, every callback that carries a texture or audio data is forwarded to the
 * OnTextureAvailableListener with its millisecond time scaled to microseconds, which lets a
 * recorder consume the rendered output. Voice effect settings are kept as integer percentages and
 * pushed to the stream on track 0.
 */
package com.lorleria.mvpowerlibrary.media;

import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;

import java.nio.ByteBuffer;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MContext;
import powermobia.veenginev4.session.MProducerSession;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;

public class ProducerModule implements ISessionStatusListener {

    /**
     * Set in microseconds (nanoTime / 1000) when the session reports ready.
     */
    long mStartnaotime;

    /**
     * Status messages use ids 0x1001 to 0x1004; unInit removes the whole range from 0x1000 up to
     * MSG_PLAYER_PAUSED.
     */
    private static final int MSG_PLAYER_BASE = 0x1000;
    public static final int MSG_PLAYER_READY = MSG_PLAYER_BASE + 1;
    public static final int MSG_PLAYER_STOPPED = MSG_PLAYER_BASE + 2;
    public static final int MSG_PLAYER_RUNNING = MSG_PLAYER_BASE + 3;
    public static final int MSG_PLAYER_PAUSED = MSG_PLAYER_BASE + 4;
    private static final int MIN_PLAYER_INTERVAL = 50;

    OnTextureAvailableListener playtextureAvailableListener;

    private int track = 0;

    private MProducerSession mProducerSession = null;

    MProducerParam  mProducerParam = null;

    private Handler mHandler = null;

    private MStream mPlayStream = null;

    /**
     * Percent-style values; setStreamParams scales them by 0.01 before handing them to the stream.
     */
    protected int mSpeedPercentage = 100;
    protected int mEchoMix = 0;
    protected int mReverbMix = 0;
    protected int mReverbRoomSize = 0;
    protected int mReverbDamp = 0;
    protected int mPitch = 0;
    protected int mEffectActive = 0;

    /**
     * false between suspendContext and resumeContext, during which play and stop do nothing.
     */
    private boolean isResume = true;
    private int mOldPlayerTime = 0;
    private int mOldPlayerState = 0;

    /**
     * A null engine context or display context returns early and leaves no session, so the later
     * calls that check for a session skip their work.
     */
    public void init(MContext context, MDisplayContext displayCtx, Handler handler,OnTextureAvailableListener texlis,MProducerParam producerParma) {

        if (context == null || displayCtx == null) {
            return;
        }
        mProducerParam = producerParma;
        isResume = true;
        mHandler = handler;
        playtextureAvailableListener = texlis;

        try {
            mProducerSession = new MProducerSession();
            mProducerSession.init(context, mProducerParam, 100, displayCtx, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unInit() {
        if (mProducerSession != null) {
            try {
                unbindStream();
                mProducerSession.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProducerSession = null;
        }
        if (mHandler != null) {
            // Clears any queued status messages so the handler sees nothing from this session
            // after release.
            for (int i = MSG_PLAYER_BASE; i <= MSG_PLAYER_PAUSED; ++i) {
                mHandler.removeMessages(i);
            }
            mHandler = null;
        }
        mOldPlayerState = 0;
        mOldPlayerTime = 0;
    }

    /**
     * Only the first call creates a stream; later storyboards are ignored until unbindStream
     * clears mPlayStream, and init must already have created the session.
     */
    public void setStoryboard(MStoryboardSession storyboard) {

        if (storyboard != null) {

            if (mPlayStream == null) {

                MStreamParam streamParam = new MStreamParam();
                streamParam.mCodecType = 1;
                streamParam.mDisableAudio = false;

                try {
                    mPlayStream = new MStream();
                    mPlayStream.init(storyboard, streamParam);

                    mProducerSession.bindStream(mPlayStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setVolume(int leftVolume,int rightVolume) {
        try {
            // The left value is passed unchanged while the right is scaled by 0.02, e.g. 50
            // becomes 1.0.
            mPlayStream.setVolume(leftVolume,0.02f * rightVolume);
        } catch (MNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbind stream
     */
    private void unbindStream() {
        try {
            if (mProducerSession != null && mPlayStream != null) {
                // The session lets go of the stream before the stream is released, and the field
                // is cleared so setStoryboard can bind a new one.
                mProducerSession.unbindStream();
                mPlayStream.unInit();
                mPlayStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * play
     */
    public void play() {
        if (mProducerSession != null && mPlayStream != null && isResume) {
            try {
                mProducerSession.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        try {
            // With no session this throws a NullPointerException, which the catch prints and
            // swallows.
            mProducerSession.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stop play
     */
    public void stop() {
        if (mProducerSession != null && mPlayStream != null && isResume) {
            try {
                mProducerSession.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void suspendContext() {
        if (mProducerSession != null) {
            try {
                mProducerSession.suspendContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isResume = false;
        }
    }

    public void resumeContext(Surface surface) {
        if (mProducerSession != null) {
            try {
                mProducerSession.resumeContext(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isResume = true;
        }
    }

    /**
     * OnReady, OnPlaying and OnPaused return 2 when there is no session and 1 otherwise; OnPlaying
     * ignores its timestamp.
     */
    public int OnReady() {
        if (mProducerSession == null) {
            return 2;
        }
        return 1;
    }

    public int OnPlaying(int nTimestampMs) {
        if (mProducerSession == null) {
            return 2;
        }
        return 1;
    }

    public int OnPaused() {
        if (mProducerSession == null) {
            return 2;
        }
        return 1;
    }


    @Override
    public void onSessionStatus(MProcessData processData) {
        int msgId = -1;
        switch (processData.mStatus) {
            // Status 1 records the start time, resets the last frame time and reports ready.
            case 1://ready
                mStartnaotime = System.nanoTime()/1000;
                mOldPlayerTime = 0;
                msgId = MSG_PLAYER_READY;
                Message messageready = mHandler.obtainMessage(msgId, processData.mDuration, processData.mCurTime);
                mHandler.sendMessage(messageready);
                break;
            case 2://process
                int time = processData.mCurTime;
                int deltaTime = Math.abs(mOldPlayerTime - time);
                msgId = MSG_PLAYER_RUNNING;
                Message messagee = mHandler.obtainMessage(msgId, processData.mDuration, processData.mCurTime);
                if (processData.mTextureId > 0 && playtextureAvailableListener != null) {
                    // mCurTime is in milliseconds and is multiplied by 1000 for the listener, e.g.
                    // 40 becomes 40000 µs.
                    playtextureAvailableListener.onTextureAvailable(processData.mTextureId,time*1000);
                }
                if (processData.mAudioData != null && processData.mValidAudioLen > 0 && playtextureAvailableListener != null) {
                    playtextureAvailableListener.onAudioAvailable(ByteBuffer.wrap(processData.mAudioData, 0, processData.mValidAudioLen),time*1000);
                }

                // Any unhandled earlier running message is dropped, so the handler only sees the
                // latest progress.
                mHandler.removeMessages(MSG_PLAYER_RUNNING);
                mHandler.sendMessage(messagee);

                // Only frames that carry a texture update the last player time.
                if (processData.mTextureId > 0) {
                    mOldPlayerTime = time;
                }
                break;
            // Status 3 is reported to the handler as ready too.
            case 3:
                msgId = MSG_PLAYER_READY;
                Message messagep = mHandler.obtainMessage(msgId, processData.mDuration, processData.mCurTime);
                mHandler.sendMessage(messagep);
                break;
            case 4://stop
                msgId = MSG_PLAYER_STOPPED;
                Message message = mHandler.obtainMessage(msgId, processData.mDuration, processData.mCurTime);
                mHandler.sendMessage(message);
                break;
        }

        // Recorded for every status, including codes that send no message.
        mOldPlayerState = processData.mStatus;


    }

    public void setVoiceParams(int eff,int echoMix, int reverbMix, int reverbSize, int reverbDamp, int pitchLevel) {

        // Bit 4 of this mask decides whether pitch is applied in setStreamParams.
        mEffectActive = eff;

        mEchoMix = echoMix;
        mReverbMix = reverbMix;
        mReverbRoomSize = reverbSize;
        mReverbDamp = reverbDamp;
        mPitch = pitchLevel;

        try {
            // Throws if no stream is bound yet; the catch prints the error, so the values are only
            // stored until the next successful call.
            setStreamParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStreamParams() throws Exception {
        // Percentages become fractions, e.g. 50 becomes 0.5.
        mPlayStream.setEchoMix(track, (float) (0.01 * mEchoMix));
        mPlayStream.setReverbMix(track, (float) (0.01 * mReverbMix));
        mPlayStream.setReverbRoomSize(track, (float) (0.01 * mReverbRoomSize));
        mPlayStream.setReverbDamp(track, (float) (0.01 * mReverbDamp));
        // Integer math maps pitch 0..100 to -12..12 when bit 4 is set, e.g. 50 gives 0, 100 gives
        // 12, and 30 gives 720 / 100 - 12 = -5.
        mPlayStream.setPitch(track, (mEffectActive & 4) == 4 ? 12 * 2 * mPitch / 100 - 12 : 0);

    }
}
