/*
 * Wraps one GL program built from the shared vertex shader and a fragment shader that samples the
 * bound 2D texture unchanged. init must run before onDrawFrame and destroy after it, all on the
 * thread that holds the GL context. mProgram at 0 marks the unbuilt or destroyed state.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display;

import android.opengl.GLES20;

import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.OpenGLUtils;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.TextureRotationUtil;

import java.nio.FloatBuffer;

/**
 * Draws an RGBA texture onto the current surface.
 */
public class ImageInputRender {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private int mProgram;
    private final FloatBuffer mVertex = OpenGLUtils.floatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer mTexCoord = OpenGLUtils.floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    public void init() {
        mProgram = OpenGLUtils.loadProgram(OpenGLUtils.VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public boolean isInitialized() {
        return mProgram != 0;
    }

    /**
     * A null vertex or texCoord falls back to the full quad and unrotated coordinates, both built
     * once per instance.
     */
    public void onDrawFrame(int textureId, FloatBuffer vertex, FloatBuffer texCoord) {
        OpenGLUtils.drawQuad(mProgram, GLES20.GL_TEXTURE_2D, textureId,
                vertex != null ? vertex : mVertex, texCoord != null ? texCoord : mTexCoord);
    }

    public void destroy() {
        // Resetting to 0 makes isInitialized false, so a later init can rebuild the program.
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }
}
