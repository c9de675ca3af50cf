/*
 * Turns a camera texture into a rendered texture in two stages: TexturePreProcessRender draws the
 * input with texture coordinates chosen from orientation and flip state, then
 * MVEBufferTextureRender.doRender gets that texture with the raw frame bytes and two intermediate
 * textures. The drawing, surface and pause methods are called from the GL thread or queue their
 * work onto it through the GLSurfaceView, because GL objects must be made and deleted with the
 * context current. onSurfaceChanged must run before any draw does work, since both draw methods
 * return the input texture unchanged while paused or uninitialized. A change in frame size
 * rebuilds the preprocess framebuffers and drops the intermediate textures and RGBA buffer, which
 * the next draw recreates at the new size.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.Accelerometer;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.OpenGLUtils;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.Rotation;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.TexturePreProcessRender;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.TextureRotationUtil;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 最主要的渲染类,用于把相机回传的原始图像渲染至纹理,以及渲染特效
 */

public class STMaterialRender {

    private String TAG = STMaterialRender.class.getSimpleName();
    private boolean DEBUG = true;

    /**
     * Rotation used to pick texture coordinates; onSurfaceCreated only updates it while not
     * paused.
     */
    private int mOrientation = 0;

    /**
     * Starts at -1 so the first frame from any real camera id always recomputes the texture
     * coordinates.
     */
    private int mCameraId = -1;

    private int mImageWidth;
    private int mImageHeight;

    /**
     * Two intermediate textures, created lazily at the current frame size and deleted on a size
     * change or pause.
     */
    private int mMidTextureId[]; // 用于Buffer来回生成中间纹理Id
    /**
     * Holds width * height * 4 bytes of RGBA, for example 640 x 480 gives 1,228,800 bytes; reset
     * to null on size change and reallocated on the next draw.
     */
    private ByteBuffer mRGBABuffer;

    private boolean mInitialized;

    /**
     * Direct, native-order buffers, as GL reads them from native memory; each float takes 4 bytes,
     * hence length * 4.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private TexturePreProcessRender mCameraInputRender;

    private Accelerometer mAccelerometer;

    private MVEBufferTextureRender mBufferTextureRender; //GL渲染类

    private GLSurfaceView mGlSurfaceView;

    private byte[] mRenderInfo;

    private boolean mPaused;

    private boolean mNeedFlipHorizontal; //是否需要左右翻转？

    public STMaterialRender(Context context, GLSurfaceView glSurfaceView, MVEBufferTextureRender textureRender) {
        mBufferTextureRender = textureRender;
        mGlSurfaceView = glSurfaceView;

        mVertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mVertexBuffer.put(TextureRotationUtil.CUBE)).position(0);

        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);

        mCameraInputRender = new TexturePreProcessRender();

        mAccelerometer = new Accelerometer(context);
    }
    /**
     * OpenGL回调函数
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config, final int orientation) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceCreated");
        }
        if (!mPaused){
            mOrientation = orientation;
        }
    }

    /**
     * Recomputes texture coordinates only when the flag or camera id differs from the last call.
     * Camera 1 forces a horizontal flip and keeps vertical equal to the flag; camera 0 forces
     * horizontal on and vertical off; any other id uses the flag for both axes.
     */
    private void setFlipHorizontal(boolean flipHorizontal, int cameraId) {
        if (mNeedFlipHorizontal != flipHorizontal || mCameraId != cameraId) {
            if (DEBUG) {
                Log.e(TAG, "flip: " + flipHorizontal + " cameraId: " + cameraId);
            }

            mCameraId = cameraId;
            mNeedFlipHorizontal = flipHorizontal;

            boolean flipHorizontalFinal = mNeedFlipHorizontal;
            boolean flipVerticalFinal = mNeedFlipHorizontal;
            if (mCameraId == 1) {
                flipHorizontalFinal = true;
            } else if (mCameraId == 0) {
                flipHorizontalFinal = true;
                flipVerticalFinal = false;
            }

            adjustPosition(mOrientation, flipHorizontalFinal, flipVerticalFinal);
        }

    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceChanged");
        }

        // Prepares the preprocess render's GL objects; this is what lets the draw methods pass
        // their initialized check.
        mCameraInputRender.init();

        mInitialized = true;
    }

    public int onDrawToTexture(byte[] imageData, int textureId, int imgWidth, int imgHeight, int cameraId, boolean flipHorizontal) {
        if (mPaused||!mInitialized){
            return textureId;
        }
        if (DEBUG) {
            Log.i(TAG, "onDrawToTexture");
        }

        // Runs first so the framebuffers and the texture and buffer checks below all see the
        // current frame size.
        setFrameSize(imgWidth, imgHeight);

        setFlipHorizontal(flipHorizontal, cameraId);

        // Created after setFrameSize, which deletes them on a size change, so they always match
        // the current size.
        if (mMidTextureId == null) {
            mMidTextureId = new int[2];
            OpenGLUtils.initEffectTexture(mImageWidth, mImageHeight, mMidTextureId);
        }

        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
        }
        long startTime = System.currentTimeMillis();
        // Preprocesses with the orientation- and flip-adjusted coordinates; the null vertex buffer
        // and null output buffer leave those to the preprocess render.
        int renderTextureId = mCameraInputRender.onDrawToTexture(textureId, null, mTextureBuffer, null);
        long endTime = System.currentTimeMillis();
        if (DEBUG) {
            Log.d(TAG, "preprocess cost: " + (endTime - startTime));
        }
        // Checked again so a pause or teardown that lands during preprocessing returns the input
        // texture instead of feeding the later stage.
        if (mPaused||!mInitialized) {
            return textureId;
        }
        // buffer渲染
        if (mBufferTextureRender!=null) {
            // Gets the accelerometer-based orientation and the raw flip flag, not the per-camera
            // adjusted one; a result of zero or less keeps the preprocess output.
            int renderTexture = mBufferTextureRender.doRender(mImageWidth, mImageHeight, imageData, renderTextureId, getCurrentOrientation(), mNeedFlipHorizontal, mMidTextureId);
            if (renderTexture > 0) {
                renderTextureId = renderTexture;
            }
        }
        return renderTextureId;
    }

    /**
     * Preprocesses the camera texture with its own clear, passing the RGBA buffer as the output
     * target, and skips the buffer render stage.
     */
    public int onDrawOriginToTexture(int textureId, int imgWidth, int imgHeight, byte nv21Buffer[], int cameraId, boolean flipHorizontal) {

        if (mPaused || !mInitialized)
            return textureId;

        setFrameSize(imgWidth, imgHeight);

        setFlipHorizontal(flipHorizontal, cameraId);

        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
        }

        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int renderTextureId = mCameraInputRender.onDrawToTexture(textureId, null, null, mRGBABuffer);


        mRenderInfo = null;


        return renderTextureId;
    }

    public void onResume() {
        if (DEBUG) {
            Log.i(TAG, "onResume");
        }

        mPaused = false;

        mAccelerometer.start();

        if (mGlSurfaceView!=null&& mBufferTextureRender!=null) {
            // Queued so the buffer render restores its GL resources on the GL thread.
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mBufferTextureRender.onResumeGLResource();
                }
            });
        }
        mInitialized=true;
    }

    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }
        mPaused = true;

        mAccelerometer.stop();

        // Zeroing the size makes the next setFrameSize see a change and rebuild the framebuffers
        // after resume.
        mImageWidth = 0;
        mImageHeight = 0;
        // Teardown is queued only if GL resources were set up, and runs on the GL thread where the
        // context is current; the flag is cleared right after queuing, before the queued work
        // runs.
        if (mInitialized){
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    mCameraInputRender.destroyFramebuffers();

                    mCameraInputRender.destroy();

                    if (DEBUG) {
                        Log.i(TAG, "mBufferTextureRender.onPauseGLResource() before");
                    }
                    if (mBufferTextureRender != null) {
                        mBufferTextureRender.onPauseGLResource();
                    }
                    if (DEBUG) {
                        Log.i(TAG, "mBufferTextureRender.onPauseGLResource() after");
                    }

                    deleteTextures();

                    if (mRGBABuffer != null) {
                        mRGBABuffer = null;
                    }
                }
            });
        }
        mInitialized=false;

    }

    public void onDestroy() {

        if (mBufferTextureRender!=null)
            mBufferTextureRender.release();

    }

    private void deleteTextures() {
        if (DEBUG) {
            Log.i(TAG, "delete textures");
        }

        if (mMidTextureId != null) {
            // Deletes both intermediate textures and nulls the array so the next draw creates a
            // new pair.
            GLES20.glDeleteTextures(2, mMidTextureId, 0);
            mMidTextureId = null;
        }
    }

    private void adjustPosition(int orientation, boolean flipHorizontal, boolean flipVertical) {
        Rotation rotation = Rotation.fromInt(orientation);
        // The rewind after put makes the preprocess render read the new coordinates from the
        // start.
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        if (DEBUG) {
            Log.e(TAG, "rotation: " + rotation + " flipHorizontal: " + flipHorizontal + " flipVertical: " + flipVertical);
        }

        ((Buffer) mTextureBuffer).clear();
        ((Buffer) mTextureBuffer.put(textureCords)).position(0);
    }


    private void setFrameSize(int width, int height) {
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;

            mCameraInputRender.onOutputSizeChanged(mImageWidth, mImageHeight);
            mCameraInputRender.initCameraFrameBuffer(mImageWidth, mImageHeight);

            deleteTextures();

            mRGBABuffer = null;
        }
    }

    /**
     * Maps the accelerometer direction to an orientation by subtracting one; a negative result is
     * replaced by direction XOR 3, so direction 0 gives 3 and direction 2 gives 1.
     */
    private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        int orientation = dir - 1;
        if (orientation < 0)
            orientation = dir ^ 3;

        return orientation;
    }

    public byte[] getRenderInfo() {
        return mRenderInfo;
    }
}
