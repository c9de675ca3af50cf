/*
 * Records rendered frames and audio into a video file through a Recorder from
 * DefaultRecorderFactory, building an H.264 video MediaFormat and, for startRecord, an AAC audio
 * one at the chosen size and bitrate. Start and stop calls do not drive the recorder directly.
 * They queue Runnables in mRunOnDraw, and the listener returned by getmTextureListener drains that
 * queue at the top of every texture or audio callback before passing the data on. Size, icon and
 * path must be set before a start call, and a queued start or stop only takes effect when a
 * callback arrives or stopProducer drains the queue itself. Video timestamps after the first frame
 * are shifted back by the delay measured from the audio start time, and startRecord prepares a
 * watermark that is applied as soon as the recorder starts.
 */
package com.lorleria.mvpowerlibrary.media;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.common.Constants;
import com.lorleria.mvpowerlibrary.common.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import com.lorleria.media.DefaultRecorderFactory;
import com.lorleria.media.Recorder;

/**
 * Mv Record
 */
public class PowerMvRecord {

    /**
     * Used in the bitrate formula: bits per pixel times this rate times width times height.
     */
    public static final int VIDEOFORMAT_FRAMES_PER_SECOND = 25;
    private static final int VIDEOFORMAT_IFRAME_INTERVAL = 1;
    private static final String VIDEOFORMAT_MIME_TYPE = "video/avc";

    /**
     * Default bits per pixel for non-topic recordings, giving 0.5 * 25 * 720 * 1280 = 11,520,000
     * bits per second at the default size.
     */
    private static final float BPP = 0.5f;

    /**
     * Default output is 720x1280; setViderSize switches to 544x960, and the value in force when a
     * start call runs is the one baked into the format and the watermark position.
     */
    private int mVideoHeight = 1280;
    private int mVideoWidth = 720;

    /**
     * Recomputed by setWatermark before each watermark is built: 20 at 544x960, otherwise 20 *
     * width / 544, for example 26 at width 720 with integer division.
     */
    private int mWaterMargin = 20;// Margin at 544 * 960
    private int MASK_SIZE = 15;

    private static final int AUDIOFORMAT_SAMPLE_RATE = 44100;
    private static final String AUDIOFORMAT_MIME_TYPE = "audio/mp4a-latm";
    private static final int AUDIOFORMAT_BIT_RATE = 64000;

    private String mVideoPath;

    /**
     * Pending start and stop tasks, guarded by synchronizing on the queue itself because callers
     * and the frame callbacks may be on different threads.
     */
    private Queue<Runnable> mRunOnDraw;

    private DefaultRecorderFactory mRecorderFactory;
    private Recorder mRecorder;
    private boolean mIsSupportGL3;

    private Bitmap mWaterMakerIcon;

    private ImageInfo mWaterMakerInfo;

    /**
     * -1 means no override; when the three-argument constructor sets it, it replaces both the
     * topic and the default bits per pixel in selectVideoFormat.
     */
    private float mFTopicBPP = -1;

    /** Delay of the first video frame after the audio start, in milliseconds */
    private long mVideoDelayedTime = 0;
    /** whether the first frame */
    private boolean mFirstVideoFrame = true;
    /** The recording time of the start, audio starting time */
    private long mAudioStartTime = -1;

    /**
     * Raw microsecond timestamp of the first recorded frame; later frames whose shifted timestamp
     * is not greater than this are dropped.
     */
    private long mFristCallBackTime = 0;

    /**
     * Start recording
     * @param audioStartTime audio starting time in milliseconds
     */
    public boolean startRecordNoAudio(long audioStartTime) {
        // Kept so the first video callback can measure how far it lags behind the audio start.
        mAudioStartTime = audioStartTime;
        String filePath = mVideoPath;
        if (filePath != null) {
            File tempFile = new File(filePath);
            // An existing file at the output path is removed before the recorder writes there.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        // false selects the fixed BPP branch unless mFTopicBPP is set.
        MediaFormat videoFormat = selectVideoFormat(false);
        if (mVideoPath == null || videoFormat == null) {
            return false;
        }

        // Only a video format is given here, and no watermark is prepared on this path.
        Recorder recorder = mRecorderFactory.create(videoFormat, null);
        if (recorder != null) {
            recorder.enableIFrameControl(true);
            mRecorder = recorder;
            // The recorder is started on the next callback thread, so true from this method only
            // means the start was queued, not that it succeeded.
            this.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    Log.e("record mvmvmvmva", String.valueOf(System.currentTimeMillis()));
                    if (mRecorder.start(mVideoPath)) {
                        Log.e("789456", "start recorder!!!");
                    } else {
                        Log.e("123456", "cannot start recorder!!!");
                    }
                }
            });

            return true;
        }
        return false;
    }

    public void setWaterMakerIcon (Bitmap waterMakeIcon) {
        // FileUtils.scaleImage is called with 60 and 34; if it returns a different bitmap the
        // argument is recycled, so the caller must not use its bitmap afterwards.
        mWaterMakerIcon = FileUtils.scaleImage(waterMakeIcon, 60, 34);
        if (mWaterMakerIcon != waterMakeIcon) {
            waterMakeIcon.recycle();
        }
    }

    /**
     * Start recording
     * @param needAudio
     */
    public boolean startRecord(Boolean needAudio) {
        String filePath = mVideoPath;
        if (filePath != null) {
            File tempFile = new File(filePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        // true uses Constants.getBPP() for the bitrate unless an override was passed to the
        // constructor.
        MediaFormat videoFormat = selectVideoFormat(true);
        MediaFormat audioFormat = selectAudioFormat();
        // selectAudioFormat never returns null, so in practice this fails only on a missing path.
        if (mVideoPath == null || (videoFormat == null && audioFormat == null)) {
            return false;
        }

        // The recorder is created from the video format alone; audio is added as a separate stream
        // just below.
        Recorder recorder = mRecorderFactory.create(videoFormat, null);
        if (recorder != null) {
            if (needAudio) {
                if (audioFormat != null && !recorder.addAudioStream(audioFormat)) {
                    return false;
                }
            } else {
                // Without needAudio the audio stream is still added, through the two-argument
                // overload with 1 as its first argument.
                if (audioFormat != null && !recorder.addAudioStream(1, audioFormat)) {
                    return false;
                }
            }

            // Built before the queued start so the start task finds mWaterMakerInfo ready; without
            // an icon, any info from an earlier start is left in place.
            setWatermark();

            mRecorder = recorder;

            this.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because a stop queued after this start may already have cleared
                    // the recorder.
                    if (mRecorder != null) {
                        if (mRecorder.start(mVideoPath)) {
                            Log.e("789456", "start recorder!!!");
                            if (mWaterMakerInfo != null) {
                                // Position is the frame size minus the mark size minus the margin,
                                // e.g. a mark 60 pixels wide at width 720 with margin 26 starts at
                                // x = 634.
                                mRecorder.setWatermarkPosition(mVideoWidth - mWaterMakerInfo.width - mWaterMargin, mVideoHeight - mWaterMakerInfo.height - mWaterMargin);
                                // The fourth argument repeats the width, matching the row stride
                                // setWatermark used when it filled the pixel buffer.
                                mRecorder.setWatermark(mWaterMakerInfo.buffer, mWaterMakerInfo.width, mWaterMakerInfo.height, mWaterMakerInfo.width);
                            }
                        } else {
                            Log.e("123456", "cannot start recorder!!!");
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    @TargetApi(16)
    private MediaFormat selectAudioFormat() {
        // The channel count of 1 given here is overwritten below by the stereo mask and a count of
        // 2.
        MediaFormat format = MediaFormat.createAudioFormat(AUDIOFORMAT_MIME_TYPE, AUDIOFORMAT_SAMPLE_RATE, 1);

        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIOFORMAT_BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);

        return format;
    }

    @TargetApi(16)
    private MediaFormat selectVideoFormat(Boolean isTopic) {
        // Order is preference: the outer loop walks this list, so the first entry the encoder
        // supports wins regardless of the encoder's own order.
        int[] recognizedFormats = {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar };


        MediaCodecInfo codecInfo = selectCodec(VIDEOFORMAT_MIME_TYPE);
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(VIDEOFORMAT_MIME_TYPE);

        // For example, an encoder listing YUV420SemiPlanar and Surface yields foundIndex 0, and
        // the format requests Surface input.
        int foundIndex = -1;
        for (int i = 0; i < recognizedFormats.length && foundIndex < 0; i++) {
            for (int j = 0; j < capabilities.colorFormats.length && foundIndex < 0; j++) {
                if (recognizedFormats[i] == capabilities.colorFormats[j]) {
                    foundIndex = i;
                }
            }
        }

        // No overlap means no format, which makes both start methods return false.
        if (foundIndex == -1) {
            return null;
        }

        Log.e("foundIndex", "foundIndex = " + foundIndex) ;

        MediaFormat format = MediaFormat.createVideoFormat(VIDEOFORMAT_MIME_TYPE, mVideoWidth, mVideoHeight);
        // With the override, 0.2 at 720x1280 gives 0.2 * 25 * 921,600 = 4,608,000 bits per second.
        if (mFTopicBPP != -1) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (mFTopicBPP * VIDEOFORMAT_FRAMES_PER_SECOND * mVideoWidth * mVideoHeight));
        } else {
            if (isTopic) {
                format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (Constants.getBPP() * VIDEOFORMAT_FRAMES_PER_SECOND * mVideoWidth * mVideoHeight));
            } else {
                format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * VIDEOFORMAT_FRAMES_PER_SECOND * mVideoWidth * mVideoHeight));
            }
        }
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEOFORMAT_FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, recognizedFormats[foundIndex]);
        // One key frame every second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEOFORMAT_IFRAME_INTERVAL);

        return format;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types match the MIME type
     * ignoring case, or null if none does.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; ++j) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }

        return null;
    }

    /**
     * Sync state is reset at once on the caller's thread, while the stop and onStop run later on a
     * callback thread; with no recorder nothing is queued and the listener is never called.
     */
    public void stopRecord(OnRecordListener listener) {
        if (mRecorder != null) {
            mFristCallBackTime = 0;
            mFirstVideoFrame = true;
            mVideoDelayedTime = 0;
            mAudioStartTime = -1;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // A second queued stop finds the recorder already null and only notifies its
                    // listener.
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder = null;
                    }
                    if (listener != null) {
                        listener.onStop();
                    }
                }
            });
        }
    }

    /**
     * Same as stopRecord, but the queue is drained here on the caller's thread, so the stop and
     * any earlier pending start run immediately instead of waiting for a frame.
     */
    public void stopProducer(OnRecordListener listener) {
        if (mRecorder != null) {
            mFristCallBackTime = 0;
            mFirstVideoFrame = true;
            mVideoDelayedTime = 0;
            mAudioStartTime = -1;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder = null;
                    }
                    if (listener != null) {
                        listener.onStop();
                    }
                }
            });
            synchronized (mRunOnDraw) {// Run the pending tasks right away
                while (mRunOnDraw != null && !mRunOnDraw.isEmpty() && mRunOnDraw.size() != 0) {
                    mRunOnDraw.poll().run();
                }
            }
        }
    }

    /**
     * Set the video output path
     * @param videoPath  video output path
     */
    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }


    public interface OnRecordListener {
        void onStop();
    }


    /**
     * reqGlEsVersion packs the major version in its upper 16 bits, so the strict comparison is
     * true only above OpenGL ES 3.0.
     */
    public PowerMvRecord(Context context, String videoPath) {
        mVideoPath = videoPath;
        mRunOnDraw = new LinkedList<>();
        mRecorderFactory = new DefaultRecorderFactory(context);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mIsSupportGL3 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion > 0x30000;
    }

    /**
     * Same setup as the two-argument constructor, plus a bits-per-pixel value that overrides the
     * bitrate choice in selectVideoFormat.
     */
    public PowerMvRecord(Context context, String videoPath, float bpp) {
        mFTopicBPP = bpp;
        mVideoPath = videoPath;
        mRunOnDraw = new LinkedList<>();
        mRecorderFactory = new DefaultRecorderFactory(context);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mIsSupportGL3 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion > 0x30000;
    }

    /**
     * A new WeakReference is made on each call; the listener field itself stays strongly held by
     * this object, so the reference lives as long as this recorder does.
     */
    public WeakReference<OnTextureAvailableListener> getmTextureListener() {
        return new WeakReference<>(mTextureListener);
    }


    /**
     * Must be called before a start call, since the format, watermark margin and watermark
     * position are computed there.
     */
    public void setViderSize() {

        mVideoHeight = 960;
        mVideoWidth = 544;
    }

    /**
     * Frame and audio entry point fed by the producer; every callback first runs the queued start
     * and stop tasks so they execute on the producer's thread in order.
     */
    private OnTextureAvailableListener mTextureListener = new OnTextureAvailableListener() {

        @Override
        public void onTextureAvailable(int texture, long timeStampUs) {
            // Draining first means a start queued since the last callback takes effect before this
            // frame, so the frame is recorded.
            synchronized (mRunOnDraw) {// Run the pending tasks before recording the frame
                while (mRunOnDraw != null && !mRunOnDraw.isEmpty() && mRunOnDraw.size() != 0) {
                    mRunOnDraw.poll().run();
                }
            }

            // Read once into a local because a drained or later stop task sets the field to null.
            Recorder recorder = mRecorder;
            if (recorder != null) {
                Log.e("record", String.valueOf(timeStampUs));
                // Audio and video Sync
                if (mFirstVideoFrame) {
                    // Measure how late the first video frame comes after the audio start
                    if (mAudioStartTime > 0) {
                        // Only measured when an audio start time was given; startRecord does not
                        // set one, so its delay stays 0.
                        long now = System.currentTimeMillis();
                        // Milliseconds; multiplied by 1000 below to match the microsecond
                        // timestamps.
                        mVideoDelayedTime = now - mAudioStartTime;

                        Log.e("record", "mVideoDelayedTime" + String.valueOf(mVideoDelayedTime));
                    }

                    // The first frame is written with its raw timestamp and becomes the lower
                    // bound for all later frames.
                    mFristCallBackTime = timeStampUs;
                    if (!recorder.addVideoTexture(texture, timeStampUs)) {
                        Log.e("record", "failed add video texture!!!!");
                    }

                    mFirstVideoFrame = false;
                } else {
                    // Shift by the delay and skip frames that would land before the first one
                    if (timeStampUs + (-mVideoDelayedTime * 1000) > mFristCallBackTime) {
                        // Example: with a 200 ms delay and a first frame at 1,000,000 µs, a frame
                        // at 1,040,000 µs shifts to 840,000 and is dropped; frames are kept only
                        // once their raw time passes 1,200,000 µs.
                        if (!recorder.addVideoTexture(texture, timeStampUs + (-mVideoDelayedTime * 1000))) {
                            Log.e("record", "failed add video texture!!!!");
                        }
                    }
                }
            }
        }

        @Override
        public void onAudioAvailable(ByteBuffer audioPCMBuffer, long timeStampUs) {
            // Audio callbacks also drain the queue, so a start or stop can run even when no video
            // frames arrive.
            synchronized (mRunOnDraw) {
                while (mRunOnDraw != null && !mRunOnDraw.isEmpty() && mRunOnDraw.size() != 0) {
                    mRunOnDraw.poll().run();
                }
            }

            Recorder recorder = mRecorder;
            if (recorder != null) {
                // Audio timestamps are passed through unshifted; only video is moved by the
                // measured delay.
                if (!recorder.addAudioFrameBuffer(audioPCMBuffer, timeStampUs)) {
                    Log.e("record", "failed add audio!!!!");
                }
            }
        }
    };

    /**
     * Queues a task to run on the next texture or audio callback
     * @param runnable task to run
     */
    public void runOnDraw(Runnable runnable){
        // Tasks run in the order queued, on whichever thread next delivers a callback or calls
        // stopProducer.
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap and leaves the input untouched; the caller recycles the input
     * if needed.
     */
    public static Bitmap ARGB2ABGR(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int [] pixels = new int[w * h];
        int [] pixels2 = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Walks the pixels from last to first; for example 0xFF112233 becomes 0xFF332211, and the
        // signed shift on the alpha byte is undone by shifting left 24 again.
        for(int i=w*h;i-->0;){
            // Swap the red and blue channels, keep alpha and green
            pixels2[i] = ((pixels[i] & 0xff) <<16) |
                    ((pixels[i] & 0xff00) >> 0x08) << 0x08 |
                    ((pixels[i] & 0xFF0000) >> 0x10) |
                    ((pixels[i] & 0xff000000) >> 0x18) << 0x18;
        }
        bitmap = Bitmap.createBitmap(pixels2, 0, w, w, h, Bitmap.Config.ARGB_8888);
        return bitmap;
    }



    /**
     * Converts the icon into a red/blue-swapped int pixel array in mWaterMakerInfo; both branches
     * scale the same way and differ only in margin.
     */
    private void setWatermark() {
        Bitmap bitmap = null;
        if (mWaterMakerIcon != null) {
            int waterMakerWidth = mWaterMakerIcon.getWidth();
            int waterMakerHeigth = mWaterMakerIcon.getHeight();

            if (mVideoHeight == 960 && mVideoWidth == 544) {
                Bitmap temp = FileUtils.scaleImage(mWaterMakerIcon, 60, 34);
                mWaterMargin = 20;
                bitmap = ARGB2ABGR(temp);
                temp.recycle();
            } else {
                // Scale the margin with the video width
                mWaterMakerIcon.getConfig();
                Bitmap temp = FileUtils.scaleImage(mWaterMakerIcon, 60, 34);
                // Keeps the margin proportional to the 544-wide reference, e.g. 20 * 720 / 544 =
                // 26.
                mWaterMargin = 20 * mVideoWidth / 544;
                bitmap = ARGB2ABGR(temp);
                temp.recycle();

            }
        }

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int heigth = bitmap.getHeight();
            // Pixels are copied out with stride equal to width, so the bitmap can be recycled and
            // only the array is kept.
            int[] mTemp = new int[width * heigth];
            bitmap.getPixels(mTemp, 0, width, 0, 0, width ,heigth);
            bitmap.recycle();

            ImageInfo temp = new ImageInfo();
            temp.buffer = mTemp;
            temp.width = width;
            temp.height = heigth;

            mWaterMakerInfo = temp;
        }
    }

    /**
     * Holds the watermark as one int per pixel, row after row, with the row stride equal to width.
     */
    private class ImageInfo {
        int[] buffer;
        int width;
        int height;
    }

}
