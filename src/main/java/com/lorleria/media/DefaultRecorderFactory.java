/*
 * Creates Recorder instances, but only on API level 18 or higher, where it hands the work to an
 * inner MediaCodecRecorder-based factory. On older devices mFactory stays null. In that case
 * canRecord is false, create returns null and supportedColorFormats returns an empty array. The
 * inner factory prepares a recorder and then adds whichever stream formats are non-null.
 */
package com.lorleria.media;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

/**
 * 提供Recorder实例创建
 */
public class DefaultRecorderFactory implements IRecorderFactory {

    private Context mContext;
    private IRecorderFactory mFactory;

    public DefaultRecorderFactory(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context should not be null!!!");
        }

        mContext = context;

        // Below API 18 no delegate is created, so every method falls back to its "cannot record"
        // result.
        if (Build.VERSION.SDK_INT >= 18) {
            mFactory = new BeanMr2Factory();
        }
    }

    @Override
    public boolean canRecord() {
        return mFactory != null && mFactory.canRecord();
    }

    @Override
    public Recorder create(MediaFormat video, MediaFormat audio) {
        // Returns null when recording is unavailable, so callers must check the result.
        return canRecord() && mFactory != null ?
                mFactory.create(video, audio) :
                null;
    }

    @Override
    public int[] supportedColorFormats() {

        int[] formats = mFactory != null ?
                mFactory.supportedColorFormats() :
                new int[0];

        return formats;
    }

    //------------------------------------------- BeanMr2Factory -------------------------------------------------------//

    class BeanMr2Factory implements IRecorderFactory {

        public BeanMr2Factory() {

        }

        @Override
        public boolean canRecord() {
            return true;
        }

        @Override
        public Recorder create(MediaFormat video, MediaFormat audio) {

            MediaCodecRecorder mc = new MediaCodecRecorder(mContext);

            // The steps short-circuit in order: prepare, then the video stream, then the audio
            // stream. A null format skips its stream. The first step that fails makes the method
            // return null instead of the recorder.
            boolean success = mc.prepare()
                    && (video == null || mc.addVideoStream(video))
                    && (audio == null || mc.addAudioStream(audio));

            return success ? mc : null;
        }

        @Override
        public int[] supportedColorFormats() {
            return MediaCodecRecorder.supportedColorFormats();
        }
    }
}
