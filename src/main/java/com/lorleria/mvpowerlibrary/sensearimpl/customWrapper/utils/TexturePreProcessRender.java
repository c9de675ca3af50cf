/*
 * Calls come in order: init compiles the program, onOutputSizeChanged sets the viewport and
 * read-back size, and initCameraFrameBuffer creates the framebuffer with its RGBA texture
 * attached. Until that last step, onDrawToTexture returns the input id unchanged. The framebuffer
 * texture's size and the output size are set separately. destroyFramebuffers and destroy release
 * the framebuffer and the program independently.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Draws the camera's OES texture into an RGBA texture of the output size (turned by the texture
 * coordinates given), and reads it back into a buffer when one is given.
 */
public class TexturePreProcessRender {
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private int mProgram;
    private int mWidth;
    private int mHeight;
    private int[] mFrameBuffer;
    private int[] mFrameTexture;
    /**
     * These defaults are used when onDrawToTexture is given null buffers.
     */
    private final FloatBuffer mVertex = OpenGLUtils.floatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer mTexCoord = OpenGLUtils.floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    public void init() {
        mProgram = OpenGLUtils.loadProgram(OpenGLUtils.VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void onOutputSizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void initCameraFrameBuffer(int width, int height) {
        // An earlier framebuffer is released first, so a repeated call replaces it instead of
        // adding another.
        destroyFramebuffers();
        mFrameBuffer = new int[1];
        mFrameTexture = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        OpenGLUtils.initEffectTexture(width, height, mFrameTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture[0], 0);
        // Unbinding restores the default framebuffer for drawing that follows.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** returns the RGBA texture drawn, or textureId when there is no framebuffer yet */
    public int onDrawToTexture(int textureId, FloatBuffer vertex, FloatBuffer texCoord, ByteBuffer readBack) {
        if (mFrameBuffer == null) {
            return textureId;
        }
        // The viewport is set on every draw because other passes may change it.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        OpenGLUtils.drawQuad(mProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId,
                vertex != null ? vertex : mVertex, texCoord != null ? texCoord : mTexCoord);
        if (readBack != null) {
            readBack.position(0);
            // Reads from the bound framebuffer, so it must come before the unbind. readBack needs
            // mWidth*mHeight*4 bytes: 720x1280 gives 3686400.
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBack);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The drawn result lives in the framebuffer's attached texture.
        return mFrameTexture[0];
    }

    public void destroyFramebuffers() {
        if (mFrameBuffer != null) {
            // Both are nulled so onDrawToTexture falls back to passing the input through.
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            GLES20.glDeleteTextures(1, mFrameTexture, 0);
            mFrameBuffer = null;
            mFrameTexture = null;
        }
    }

    public void destroy() {
        // GL silently ignores deleting program 0, so a repeated destroy has no effect.
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }
}
