/*
 * Contract for rendering a raw byte frame into GL textures, with hooks to pause, resume and
 * release GL resources, plus a byte-buffer rotation helper.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEBufferTextureRender {
    /**
     * Clockwise quarter-turn rotation codes, numbered 0 to 3 in order of angle.
     */
    public static final int CLOCKWISE_ROTATE_0 = 0;
    public static final int CLOCKWISE_ROTATE_90 = 1;
    public static final int CLOCKWISE_ROTATE_180 = 2;
    public static final int CLOCKWISE_ROTATE_270 = 3;

    public int doRender(int width, int height, byte[] data, final int length, int rotate, boolean flip, int[] outTextureIds);
    public void release();
    public void onResumeGLResource();
    public void onPauseGLResource();
    public void imageRotate(byte[] input, byte[] output, int width, int height, int rotate);
}
