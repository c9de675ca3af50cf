/*
 * Holds the state of one in-progress take: the work model, the player, the speed, both listeners,
 * the recorder, its output path and a stop-requested flag. Every field except the flag is set once
 * in the constructor.
 */
package com.lorleria.mvpowerlibrary.preview;

import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

/**
 * A new instance is made for each take, so the flag never needs resetting.
 */
public class RecordVideoSessionContext {
    private MVEWorkModel mWorkModel;
    private WorkModelPlayer mWorkModelPlayer;
    private double mRecordSpeed;
    private MVEVideoRecordListener mVideoRecordListener;
    private MVEAudioPlayListener mAudioPlayListener;
    private PowerVRecord mMvRecord;
    private String mRecordVideoPath;
    /**
     * Starts false and only ever goes to true. The session checks it so the recorder is stopped
     * once, even when both the caller and the audio player ask for a stop.
     */
    private boolean mRequestStopRecording;

    public RecordVideoSessionContext(MVEWorkModel workModel, WorkModelPlayer workModelPlayer, double recordSpeed,
                                      MVEVideoRecordListener videoRecordListener, MVEAudioPlayListener audioPlayListener,
                                      PowerVRecord mvRecord, String recordVideoPath) {
        mWorkModel = workModel;
        mWorkModelPlayer = workModelPlayer;
        mRecordSpeed = recordSpeed;
        mVideoRecordListener = videoRecordListener;
        mAudioPlayListener = audioPlayListener;
        mMvRecord = mvRecord;
        mRecordVideoPath = recordVideoPath;
    }

    public MVEWorkModel getWorkModel() {
        return mWorkModel;
    }

    public WorkModelPlayer getWorkModelPlayer() {
        return mWorkModelPlayer;
    }

    public double getRecordSpeed() {
        return mRecordSpeed;
    }

    public MVEVideoRecordListener getVideoRecordListener() {
        return mVideoRecordListener;
    }

    public MVEAudioPlayListener getAudioPlayListener() {
        return mAudioPlayListener;
    }

    public PowerVRecord getMvRecord() {
        return mMvRecord;
    }

    public String getRecordVideoPath() {
        return mRecordVideoPath;
    }

    public boolean isRequestStopRecording() {
        return mRequestStopRecording;
    }

    public void requestStopRecording() {
        mRequestStopRecording = true;
    }
}
