/*
 * Encodes video and audio into an MP4 file. Stream setup configures one encoder per format, start
 * opens the muxer and starts the encoders, and each frame or audio call queues input and then
 * drains whatever output is ready. Output samples go to a shared muxer whose tracks are added from
 * each encoder's output format as it appears. The muxer starts only once every configured encoder
 * has a track, and samples produced before then are copied into a pending list and flushed in
 * order. Calls go add streams, start, add frames, stop, and stream setup, frame, audio, stop and
 * watermark calls are synchronized on the recorder.
 */
package com.lorleria.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Recorder on MediaCodec + MediaMuxer (mp4). Video comes as an RGBA texture, read back on the calling GL
 * thread, watermark blended in and turned into YUV 4:2:0, or as a frame buffer already in the encoder's
 * colour format; audio as 16 bit PCM. Timestamps are in microseconds.
 */
public class MediaCodecRecorder implements Recorder {
    /**
     * Wait of 10 ms, in microseconds, for each dequeue that is allowed to block.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Only these two YUV 4:2:0 layouts are ever configured; their order decides which is tried
     * first when no format is requested.
     */
    private static final int[] COLOR_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar};

    private final Context mContext;
    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;
    private int mWidth;
    private int mHeight;
    private int mColorFormat;
    private int mAudioBytesPerSecond;
    private MediaMuxer mMuxer;
    /**
     * -1 until the muxer has added this encoder's track; addTrack uses that to add each track
     * once.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * Set once the muxer has started; before then samples go to mPending.
     */
    private boolean mMuxerStarted;
    private boolean mStarted;
    /**
     * Each entry is {track index, copy of the sample bytes, BufferInfo with offset 0}, written in
     * arrival order when the muxer starts.
     */
    private final List<Object[]> mPending = new ArrayList<>();
    private boolean mIFrameControl;
    /**
     * Cleared by the first video frame, so a sync frame can be requested at most once per
     * recorder.
     */
    private boolean mFirstVideoFrame = true;
    /**
     * Largest timestamp passed to queue, which only video frames use; stop stamps both
     * end-of-stream buffers with it.
     */
    private long mLastPts;

    /**
     * Watermark held as given, with width, height and row stride counted in ints; null turns
     * blending off.
     */
    private int[] mWatermark;
    private int mWatermarkWidth;
    private int mWatermarkHeight;
    private int mWatermarkStride;
    /**
     * Top left of the watermark in frame pixels from the frame's top left; negative values leave
     * part of it off the frame.
     */
    private int mWatermarkX;
    private int mWatermarkY;

    /**
     * Framebuffer and RGBA readback buffer are made on the first texture frame; mYuv is sized in
     * addVideoStream, e.g. 1280x720 gives 921600 luma plus 460800 chroma bytes.
     */
    private int[] mFramebuffer;
    private ByteBuffer mPixels;
    private byte[] mYuv;

    public MediaCodecRecorder(Context context) {
        mContext = context;
    }

    public static int[] supportedColorFormats() {
        // Returns a copy so callers cannot change the table the recorder tries from.
        return COLOR_FORMATS.clone();
    }

    @Override
    public boolean prepare() {
        // Nothing to set up here; the encoders are created by the add-stream calls.
        return true;
    }

    @Override
    public boolean addVideoStream(int track, MediaFormat format) {
        // The track number is ignored; only the format matters.
        return addVideoStream(format);
    }

    /**
     * The requested colour format is kept when it is one of ours; otherwise the first of ours the encoder
     * takes.
     */
    @Override
    public synchronized boolean addVideoStream(MediaFormat format) {
        // The size kept here drives the readback, the YUV buffer and the conversion, so later
        // frames must match it.
        mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        int requested = format.containsKey(MediaFormat.KEY_COLOR_FORMAT) ? format.getInteger(MediaFormat.KEY_COLOR_FORMAT) : -1;
        // The requested format moves to the front: requesting Planar tries Planar then SemiPlanar,
        // and none (-1) tries SemiPlanar then Planar.
        List<Integer> candidates = new ArrayList<>();
        for (int c : COLOR_FORMATS) {
            if (c == requested) {
                candidates.add(0, c);
            } else {
                candidates.add(c);
            }
        }
        for (int colorFormat : candidates) {
            // The caller's format is changed in place; after a total failure it holds the last
            // layout tried.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            MediaCodec codec = configure(format);
            if (codec != null) {
                mVideoCodec = codec;
                mColorFormat = colorFormat;
                // Room for one 4:2:0 frame: width*height luma bytes plus half that again for
                // chroma.
                mYuv = new byte[mWidth * mHeight * 3 / 2];
                return true;
            }
        }
        // Neither layout could be configured, so no video encoder is kept.
        return false;
    }

    @Override
    public boolean addAudioStream(int track, MediaFormat format) {
        return addAudioStream(format);
    }

    @Override
    public synchronized boolean addAudioStream(MediaFormat format) {
        // Configured but not started; start starts it.
        mAudioCodec = configure(format);
        // Bytes per second of 16-bit PCM, e.g. 44100 Hz stereo gives 44100*2*2 = 176400; it is
        // computed even when configuring failed.
        mAudioBytesPerSecond = format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2;
        return mAudioCodec != null;
    }

    private static MediaCodec configure(MediaFormat format) {
        MediaCodec codec = null;
        try {
            // Picks an encoder by MIME type only; on any failure the half-made codec is released
            // and null returned.
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            return null;
        }
    }

    @Override
    public synchronized boolean start(String path) {
        // Refused when already running or when no stream was added.
        if (mStarted || (mVideoCodec == null && mAudioCodec == null)) {
            return false;
        }
        try {
            // The muxer gets its tracks later, from the encoders' output formats.
            mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (mVideoCodec != null) {
                mVideoCodec.start();
            }
            if (mAudioCodec != null) {
                mAudioCodec.start();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // Set only after every configured encoder started, so frame calls are refused until then.
        mStarted = true;
        return true;
    }

    @Override
    public void enableIFrameControl(boolean enable) {
        // Only read before the first video frame; enabling it later has no effect.
        mIFrameControl = enable;
    }

    @Override
    public synchronized boolean addVideoTexture(int textureId, long ts) {
        // Must run on the GL thread whose context owns the texture; the caller's framebuffer
        // binding is saved and restored, so its rendering state is left as it was.
        if (!mStarted || mVideoCodec == null) {
            return false;
        }
        if (mFramebuffer == null) {
            mFramebuffer = new int[1];
            GLES20.glGenFramebuffers(1, mFramebuffer, 0);
            // A heap buffer, so its backing array can go straight to the converter.
            mPixels = ByteBuffer.allocate(mWidth * mHeight * 4);
        }
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        // The texture becomes the colour attachment so glReadPixels reads it, mWidth x mHeight
        // from its bottom left corner.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        mPixels.clear();
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
        rgbaToYuv(mPixels.array());
        return queueVideo(mYuv, mYuv.length, ts);
    }

    @Override
    public synchronized boolean addVideoFrameBuffer(ByteBuffer buffer, long ts) {
        if (!mStarted || mVideoCodec == null) {
            return false;
        }
        // Copies the remaining bytes and leaves the buffer's position at its limit; the bytes must
        // already be in the chosen colour format and size.
        byte[] frame = new byte[buffer.remaining()];
        buffer.get(frame);
        return queueVideo(frame, frame.length, ts);
    }

    private boolean queueVideo(byte[] frame, int length, long ts) {
        // The sync frame is requested just before the first frame is queued, so the first encoded
        // frame can be a key frame.
        if (mFirstVideoFrame && mIFrameControl) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mVideoCodec.setParameters(params);
        }
        mFirstVideoFrame = false;
        // Video goes in as one input buffer per frame, at offset 0 with no flags.
        return queue(mVideoCodec, frame, 0, length, ts, 0);
    }

    @Override
    public synchronized boolean addAudioFrameBuffer(ByteBuffer buffer, long ts) {
        if (!mStarted || mAudioCodec == null) {
            return false;
        }
        // The PCM is copied and split over as many input buffers as it needs.
        byte[] pcm = new byte[buffer.remaining()];
        buffer.get(pcm);
        int offset = 0;
        while (offset < pcm.length) {
            // If no input buffer frees up within the retries, the rest of this PCM is not queued
            // and false is returned.
            int index = dequeueInput(mAudioCodec);
            if (index < 0) {
                return false;
            }
            ByteBuffer input = mAudioCodec.getInputBuffer(index);
            input.clear();
            int n = Math.min(input.remaining(), pcm.length - offset);
            input.put(pcm, offset, n);
            // Each chunk is stamped by where it starts in the PCM: at 176400 bytes per second a
            // chunk at offset 8820 gets ts + 50000 us; the long multiply keeps offset*1000000 from
            // overflowing int.
            mAudioCodec.queueInputBuffer(index, 0, n, ts + offset * 1000000L / mAudioBytesPerSecond, 0);
            offset += n;
            // Draining after each chunk frees output so the next input dequeue can succeed.
            drain(mAudioCodec, false);
        }
        return true;
    }

    private boolean queue(MediaCodec codec, byte[] data, int offset, int length, long pts, int flags) {
        int index = dequeueInput(codec);
        if (index < 0) {
            return false;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // Only as many bytes as the input buffer holds are copied, and the queued size is the
        // buffer's position after the put.
        input.put(data, offset, Math.min(length, input.remaining()));
        codec.queueInputBuffer(index, 0, input.position(), pts, flags);
        mLastPts = Math.max(mLastPts, pts);
        drain(codec, false);
        return true;
    }

    private int dequeueInput(MediaCodec codec) {
        // Up to 10 tries of 10 ms, about 100 ms in all; ready output is drained between tries so
        // the encoder can free input buffers.
        for (int i = 0; i < 10; i++) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                return index;
            }
            drain(codec, false);
        }
        return -1;
    }

    private void drain(MediaCodec codec, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (true) {
            // Outside end of stream it polls without waiting and returns on the first empty poll;
            // at end of stream each poll waits 10 ms and it gives up after more than 100 empty
            // polls, about a second.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer track is made from this new output format.
                addTrack(codec);
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config buffers are not written as samples, since the muxer takes that data
                // from the track format; addTrack is also tried here for data arriving before any
                // format change was seen.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    addTrack(codec);
                    write(codec == mVideoCodec ? mVideoTrack : mAudioTrack, output, info);
                }
                // Released only after write has copied or written the data, because the codec
                // reuses the buffer.
                codec.releaseOutputBuffer(index, false);
                // End of stream ends the drain even with polls left.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void addTrack(MediaCodec codec) {
        // Each encoder gets a track once; repeat calls only retry starting the muxer.
        if (codec == mVideoCodec && mVideoTrack < 0) {
            mVideoTrack = mMuxer.addTrack(codec.getOutputFormat());
        } else if (codec == mAudioCodec && mAudioTrack < 0) {
            mAudioTrack = mMuxer.addTrack(codec.getOutputFormat());
        }
        // Starts once every configured encoder has a track: with both, video's format alone leaves
        // it waiting and video samples pending, and audio's format then starts it and flushes
        // them.
        if (!mMuxerStarted && (mVideoCodec == null || mVideoTrack >= 0) && (mAudioCodec == null || mAudioTrack >= 0)) {
            mMuxer.start();
            mMuxerStarted = true;
            // Pending samples are written in arrival order before any new sample.
            for (Object[] sample : mPending) {
                mMuxer.writeSampleData((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
            }
            mPending.clear();
        }
    }

    /** samples that come before the muxer has all its tracks wait in mPending */
    private void write(int track, ByteBuffer output, MediaCodec.BufferInfo info) {
        // Narrows the buffer to this sample's bytes before writing or copying.
        output.position(info.offset);
        output.limit(info.offset + info.size);
        if (mMuxerStarted) {
            mMuxer.writeSampleData(track, output, info);
        } else {
            // Codec buffers are reused after release, so a waiting sample is copied and its info
            // reset to offset 0.
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            copy.put(output);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            mPending.add(new Object[]{track, copy, copyInfo});
        }
    }

    @Override
    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        // Cleared first so frame and audio calls are refused while shutting down.
        mStarted = false;
        for (MediaCodec codec : new MediaCodec[]{mVideoCodec, mAudioCodec}) {
            if (codec != null) {
                try {
                    // An empty input buffer flagged end of stream, stamped with the last video
                    // time, is queued and output drained until it comes out; if no input frees up,
                    // the encoder is stopped without it.
                    int index = dequeueInput(codec);
                    if (index >= 0) {
                        codec.queueInputBuffer(index, 0, 0, mLastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        drain(codec, true);
                    }
                    codec.stop();
                } catch (RuntimeException e) {
                    // A failure is only printed; the codec is still released below.
                    e.printStackTrace();
                }
                codec.release();
            }
        }
        // Both encoders are gone, so a new start needs the streams added again.
        mVideoCodec = null;
        mAudioCodec = null;
        try {
            // Only a started muxer is stopped; one that never got all its tracks is just released.
            if (mMuxerStarted) {
                mMuxer.stop();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMuxer.release();
        mMuxer = null;
        mMuxerStarted = false;
        // Track state is reset so the next run adds fresh tracks.
        mVideoTrack = -1;
        mAudioTrack = -1;
        mPending.clear();
        if (mFramebuffer != null) {
            // Deleting acts on the current GL context, so after texture frames stop should run on
            // that GL thread.
            GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
            mFramebuffer = null;
        }
    }

    @Override
    public synchronized boolean setWatermark(int[] pixels, int width, int height, int stride) {
        // The array is kept, not copied, so later changes to it show in following frames; null
        // turns blending off and returns false.
        mWatermark = pixels;
        mWatermarkWidth = width;
        mWatermarkHeight = height;
        mWatermarkStride = stride;
        return pixels != null;
    }

    @Override
    public synchronized void setWatermarkPosition(int offx, int offy) {
        // Applies from the next converted frame on.
        mWatermarkX = offx;
        mWatermarkY = offy;
    }

    /**
     * GL rows run bottom up, the frame's top down. Watermark pixels are 0xAABBGGRR, placed from the
     * frame's top left.
     */
    private void rgbaToYuv(byte[] rgba) {
        int w = mWidth;
        int h = mHeight;
        // The Y plane fills the first w*h bytes and chroma follows; in the planar layout V starts
        // a quarter frame after U, e.g. a 4x4 frame puts U at 16 and V at 20.
        int uIndex = w * h;
        int vIndex = uIndex + w * h / 4;
        boolean semiPlanar = mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        for (int y = 0; y < h; y++) {
            // Frame row y is read from GL row h-1-y, so y = 0 takes the last row read back.
            int row = (h - 1 - y) * w * 4;
            for (int x = 0; x < w; x++) {
                int p = row + x * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                int wx = x - mWatermarkX;
                int wy = y - mWatermarkY;
                // Alpha 255 gives the watermark colour and 0 keeps the frame; e.g. watermark red
                // 200 over frame red 100 at alpha 128 gives (200*128 + 100*127)/255 = 150.
                if (mWatermark != null && wx >= 0 && wy >= 0 && wx < mWatermarkWidth && wy < mWatermarkHeight) {
                    int c = mWatermark[wy * mWatermarkStride + wx];
                    int a = (c >>> 24) & 0xff;
                    r = ((c & 0xff) * a + r * (255 - a)) / 255;
                    g = (((c >> 8) & 0xff) * a + g * (255 - a)) / 255;
                    b = (((c >> 16) & 0xff) * a + b * (255 - a)) / 255;
                }
                // Integer BT.601 studio range: white (255,255,255) gives (56100+128)>>8 + 16 =
                // 235, and black gives 16.
                mYuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block only, not averaged,
                // giving w*h/4 U and V values; for white both come out 128.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    // Semi-planar interleaves U then V after the Y plane; planar writes U and V to
                    // separate quarter planes.
                    if (semiPlanar) {
                        mYuv[uIndex++] = u;
                        mYuv[uIndex++] = v;
                    } else {
                        mYuv[uIndex++] = u;
                        mYuv[vIndex++] = v;
                    }
                }
            }
        }
    }
}
