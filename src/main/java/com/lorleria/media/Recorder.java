/*
 * Defines the operations of a media recorder. A caller prepares it, adds video and audio stream
 * formats, feeds timestamped frames as byte buffers or GL textures, and starts writing to a file
 * path until stop. DefaultRecorderFactory calls prepare before the single-argument add-stream
 * methods.
 */
package com.lorleria.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface Recorder {

    public boolean prepare();

    /**
     * set special track parameters
     */
    public boolean addVideoStream(int track, MediaFormat format);

    /**
     * The single-argument form is the one the factory calls after prepare. It returns false on
     * failure, and the factory then discards the recorder.
     */
    public boolean addVideoStream(MediaFormat format);

    public boolean addAudioStream(int track, MediaFormat format);

    public boolean addAudioStream(MediaFormat format);

    /**
     * audio data
     */
    public boolean addAudioFrameBuffer(ByteBuffer buffer, long ts);

    public boolean addVideoFrameBuffer(ByteBuffer buffer, long ts);

    public boolean addVideoTexture(int textureId, long ts);


    /**
     * @param enable 是否将I帧开启关键帧
     */
    public void enableIFrameControl(boolean enable);

    /**
     * Takes the output file path and returns whether recording began.
     */
    public boolean start(String path);

    /**
     * closed
     */
    public void stop();

    /**
     * add watermark
     */
    public boolean setWatermark(int[] id, int width, int height, int offset);

    public void setWatermarkPosition(int offx, int offy);
}
