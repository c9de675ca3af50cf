/*
 * Static GLES 2.0 helpers, all needing a current GL context on the calling thread. They make an
 * external texture for camera images and RGBA textures for offscreen targets, build a program from
 * two shader sources, wrap float arrays in direct buffers and draw a textured quad. drawQuad looks
 * up "position", "inputTextureCoordinate" and "inputImageTexture" by name, so shaders used with it
 * must declare those names, as VERTEX_SHADER does.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OpenGLUtils {

    /** a texture for the camera's external (OES) image stream */
    public static int getExternalOESTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // The texture is bound first because setParameters applies to whatever is bound on the
        // target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        setParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return texture[0];
    }

    /** fills textureIds with RGBA textures of width x height */
    public static void initEffectTexture(int width, int height, int[] textureIds) {
        // One call generates every name in the array.
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int id : textureIds) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            setParameters(GLES20.GL_TEXTURE_2D);
            // Null data allocates storage without uploading anything; the contents stay undefined
            // until drawn into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    private static void setParameters(int target) {
        // GLES 2.0 and external textures need a non-mipmap min filter and clamp-to-edge wrapping;
        // otherwise non-power-of-two sizes sample as incomplete.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float in native order, as GL reads it. The position is reset to 0 so
        // reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** draws a quad with the program's "position"/"inputTextureCoordinate" attributes and texture unit 0 */
    public static void drawQuad(int program, int target, int textureId, FloatBuffer vertex, FloatBuffer texCoord) {
        GLES20.glUseProgram(program);
        // Locations are looked up by name on each draw; a name missing from the program gives -1.
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // GL reads from the buffer's current position, so both buffers are rewound before each
        // draw.
        vertex.position(0);
        // Two floats per vertex, tightly packed with stride 0. Four vertices form the
        // triangle-strip quad drawn below.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(position);
        texCoord.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(coordinate);
        // Unit 0 is active for the bind, and the sampler uniform is set to 0 to match it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Arrays are disabled and the texture unbound so later draws do not inherit this state.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
    }

    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}";
}
