/*
 * Turns each camera frame texture into a beautified, material-rendered texture on the GL thread,
 * using a shared material renderer. onSurfaceChanged and onResume mark the object initialized.
 * onDrawToTexture then sizes its textures and RGBA buffer to the frame and runs the pre-process
 * pass, which yields a texture plus an RGBA readback. It feeds both, with the NV21 bytes, to the
 * renderer's beauty step, then renders the current material into an output texture. onPause sets
 * the paused flag and queues GL releases on the surface's GL thread, onResume queues re-creation,
 * and the setters forward effect strengths to the renderer.
 */
package com.lorleria.mvpowerlibrary.sensear.customWrapper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.sensetime.sensear.SenseArActionInfo;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialPart;
import com.sensetime.sensear.SenseArMaterialRender;
import com.lorleria.mvpowerlibrary.common.OpenGL2DownFPS;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.Accelerometer;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.OpenGLUtils;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.Rotation;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.SenseARMaterialRenderBuilder;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.TexturePreProcessRender;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class STMaterialRender {

    private String TAG = STMaterialRender.class.getSimpleName();

    private boolean DEBUG = false;

    private Context mContext;
    private GLSurfaceView mGlSurfaceView;

    private FloatBuffer mVertexBuffer;
    /**
     * Texture coordinates for the pre-process pass; adjustPosition rewrites them when the flip
     * flag or camera id changes.
     */
    private FloatBuffer mTextureBuffer;

    private TexturePreProcessRender mCameraInputRender;

    private boolean mNeedFlipHorizontal;
    /**
     * Starts at -1, so the first frame from camera 0 or 1 always counts as a change and sets the
     * texture coordinates.
     */
    private int mCameraId = -1;

    private int mOrientation = 0;
    private Accelerometer mAccelerometer;

    private SenseArMaterialRender mMaterialRender;

    private boolean mPaused;
    private boolean mInitialized;

    /**
     * One-element texture name arrays. onDrawToTexture creates them lazily at the frame size, and
     * deleteTextures nulls them on a size change or pause, so the next frame rebuilds them.
     */
    private int[] mTextureOutID;
    private int[] mMidTextureId;

    /**
     * RGBA readback at 4 bytes per pixel. It is nulled on a size change or pause and replaced each
     * frame by the buffer the pre-process pass returns.
     */
    private ByteBuffer mRGBABuffer;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Cycles 0, 1, 2 to pick which of parts 2 to 4 is shown; mActionInfo holds the latched hand
     * action code, or 0 when nothing is latched.
     */
    private int mTriggerTimes = 0;
    private int mActionInfo = 0;

    /**
     * Set only when the set-material callback reports RENDER_SUCCESS; mMaterial holds the last
     * requested material even before that callback runs.
     */
    private SenseArMaterial mCurrentMaterial = null;
    private SenseArMaterial mMaterial = null;

    /**
     * When true, the next frame that gets render info re-applies mCurrentMaterial once; onResume
     * sets it and setMaterial clears it.
     */
    private boolean isFirstSet = true;
    private static final String MODEL_PATH = "action3.2.0.model";
    private byte[] mRenderInfo;
    private boolean isOpenGL3 = false;
    private int mArraryCount = 0;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public STMaterialRender(Context context, GLSurfaceView glSurfaceView) {
        mContext = context;
        mGlSurfaceView = glSurfaceView;
        mVertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertexBuffer.put(TextureRotationUtil.CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        mCameraInputRender = new TexturePreProcessRender();
        mCameraInputRender.setIsSupportGL3(false);
        mAccelerometer = new Accelerometer(mContext);

        mContext = context;
        mMaterialRender = SenseARMaterialRenderBuilder.getInstance().getSenseArMaterialRender();
        // Polls the builder every 100 ms on the calling thread until it yields a renderer; an
        // interrupt is only printed, and polling continues.
        while (mMaterialRender == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mMaterialRender = SenseARMaterialRenderBuilder.getInstance().getSenseArMaterialRender();
        }
        if (mMaterialRender != null) {
            mMaterialRender.enablePartsFeature(true);
        }
    }

    /**
     * Recomputes texture coordinates with the stored mOrientation, but only when the flip flag or
     * camera id changes. Camera 1 forces flipH true and flipV follows needFlip. Camera 0 gives
     * flipH true and flipV false. Other ids use needFlip for both. E.g. camera 0 with needFlip
     * true gives flipH true, flipV false.
     */
    private void setFlipHorizontal(boolean needFlipHorizontal, int cameraId) {
        if (mNeedFlipHorizontal != needFlipHorizontal || mCameraId != cameraId) {
            if (DEBUG) {
                Log.e(TAG, "flip: " + needFlipHorizontal + " cameraId: " + cameraId);
            }
            mCameraId = cameraId;
            mNeedFlipHorizontal = needFlipHorizontal;
            boolean flipH = mNeedFlipHorizontal;
            boolean flipV = mNeedFlipHorizontal;
            if (mCameraId == 1) {
                flipH = true;
            } else if (mCameraId == 0) {
                flipH = true;
                flipV = false;
            }
            adjustPosition(mOrientation, flipH, flipV);
        }
    }

    /**
     * On a new size, resizes the pre-process output, refits the quad and rebuilds its framebuffer.
     * It then drops the effect textures and RGBA buffer so onDrawToTexture recreates them at that
     * size; an unchanged size does nothing.
     */
    private void setFrameSize(int width, int height) {
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;
            mCameraInputRender.onOutputSizeChanged(mImageWidth, mImageHeight);
            adjustImageDisplaySize();

            mCameraInputRender.initCameraFrameBuffer(mImageWidth, mImageHeight);
            deleteTextures();
            mRGBABuffer = null;
        }
    }

    /**
     * Needs nonzero surface and frame sizes. Scales the frame by the larger surface-to-frame
     * ratio, then divides each CUBE coordinate by how far that scaled frame overshoots the
     * surface: even indices by radioH, odd indices by radioW.
     */
    private void adjustImageDisplaySize() {
        int imageHeight = mSurfaceHeight;
        int imageWidth = mSurfaceWidth;

        //ratio for bufferImage and surfaceView
        float r1 = (float) imageWidth / (float) mImageWidth;
        float r2 = (float) imageHeight / (float) mImageHeight;

        // The larger ratio makes the scaled frame cover the surface on both axes, so both radio
        // values are at least 1 up to rounding. E.g. surface 1080x1920 with frame 1280x720: r1 =
        // 0.84375, r2 = 2.667, buffer 3413x1920, radioW = 3.160, radioH = 1.0.
        float ratio = Math.max(r1, r2);
        int bufferWidth = Math.round(mImageWidth * ratio);
        int bufferHeight = Math.round(mImageHeight * ratio);
        //calculate display region
        float radioW = (float) bufferWidth / (float) imageWidth;
        float radioH = (float) bufferHeight / (float) imageHeight;
        float[] cube = new float[]{
                TextureRotationUtil.CUBE[0] / radioH, TextureRotationUtil.CUBE[1] / radioW,
                TextureRotationUtil.CUBE[2] / radioH, TextureRotationUtil.CUBE[3] / radioW,
                TextureRotationUtil.CUBE[4] / radioH, TextureRotationUtil.CUBE[5] / radioW,
                TextureRotationUtil.CUBE[6] / radioH, TextureRotationUtil.CUBE[7] / radioW,
        };
        mVertexBuffer.clear();
        mVertexBuffer.put(cube).position(0);
    }

    /**
     * Map input textureBuffer to corresponding value
     *
     * @param orientation:     orientation must be in [0, 1, 2, 3]
     * @param flipHorizontal, flipVertical: flip s, t axis separately
     */
    private void adjustPosition(int orientation, boolean flipHorizontal, boolean flipVertical) {
        Rotation rotation = Rotation.fromInt(orientation);
        float[] cube = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        if(DEBUG) {
            Log.e(TAG, "rotation: " + rotation
                    + " flipHorizontal: " + flipHorizontal
                    + " flipVertical: " + flipVertical);
        }
        mTextureBuffer.clear();
        mTextureBuffer.put(cube).position(0);
    }

    private void adjustViewPort(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        mCameraInputRender.onDisplaySizeChanged(mSurfaceWidth, mSurfaceHeight);
    }

    private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        int orientation;
        // map the accelerometer direction to the renderer's orientation
        if ((dir - 1) < 0) {
            // Direction 0 becomes 0 XOR 3 = 3, and directions 1 to 3 become 0 to 2, so 0, 1, 2, 3
            // map to 3, 0, 1, 2.
            orientation = dir ^ 3;
        } else {
            orientation = dir - 1;
        }
        return orientation;
    }

    public void onDestroy() {

    }

    /**
     * Must run on the GL thread. Returns the furthest texture produced: the pre-processed frame,
     * then the beautified mid texture if render info comes back, then the material output if
     * renderMaterial succeeds. data is passed to the renderer as NV21.
     */
    public int onDrawToTexture(int textureId, int width, int height,
                               byte[] data, int cameraId,
                               boolean needFlip) {
        if (mPaused || !mInitialized) {
            return textureId;
        }
        if (DEBUG) {
            Log.i(TAG, "onDrawToTexture");
        }
        // Size comes before flip because setFrameSize may delete the textures and RGBA buffer,
        // which the lazy checks below then rebuild at the new size.
        setFrameSize(width, height);
        setFlipHorizontal(needFlip, cameraId);

        if (mTextureOutID == null) {
            mTextureOutID = new int[1];
            OpenGLUtils.initEffectTexture(mImageWidth, mImageHeight, mTextureOutID);
        }

        if (mMidTextureId == null) {
            mMidTextureId = new int[1];
            OpenGLUtils.initEffectTexture(mImageWidth, mImageHeight, mMidTextureId);
        }

        if (mRGBABuffer == null) {
            // ByteBuffer.allocate is heap-backed, and the array() call at the beauty step relies
            // on that; e.g. a 1280x720 frame needs 3,686,400 bytes.
            mRGBABuffer = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
        }

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        long start = System.currentTimeMillis();
        // The RGBA buffer goes in through BufferObject, and whatever the pre-process pass leaves
        // in outputBuffer becomes mRGBABuffer for the beauty call and the next frame.
        BufferObject currentBuffer = new BufferObject(mRGBABuffer);
        int textureID = mCameraInputRender.onDrawToTexture(textureId, null, mTextureBuffer, currentBuffer);
        mRGBABuffer = currentBuffer.outputBuffer;
        if (DEBUG) {
            Log.d(TAG, "preprocess cost: " + (System.currentTimeMillis() - start));
        }

        long openGL2DownFPS = 0;
        // Until isOpenGL3 is set, each frame's pre-process time in ms goes to OpenGL2DownFPS, and
        // the frame is counted.
        if (!isOpenGL3) {
            openGL2DownFPS = OpenGL2DownFPS.getInstance().getOpenGL2DownFPS(System.currentTimeMillis() - start);
            mArraryCount++;
        }
        // If the returned value exceeds 40, the device's GL ES major version is read once, and GL3
        // support is turned on only if it is 3. Sampling then stops either way; it also stops
        // after the 71st sampled frame.
        if (openGL2DownFPS > 40 && !isOpenGL3) {
            ActivityManager ty = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = ty.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in its upper 16 bits, e.g. 0x00030000 >> 16
            // gives 3.
            boolean bl = ((info.reqGlEsVersion >> 16) & 0xFFFF) == 3;
            mCameraInputRender.setIsSupportGL3(bl);
            isOpenGL3 = true;
        }
        if (mArraryCount > 70) {
            isOpenGL3 = true;
        }
        // Re-checked after the pre-process pass, so a pause seen at this point skips the renderer
        // calls and returns the input texture.
        if (mPaused || !mInitialized) {
            return textureId;
        }
        if (mMaterialRender != null) {
            mMaterialRender.setFrameSize(mImageWidth, mImageHeight);
            long beautifyStart = System.currentTimeMillis();
            final int orientation = getCurrentOrientation();

            // Takes the RGBA readback, the accelerometer-based orientation, the pre-processed
            // texture as source, the mid texture as target and the NV21 camera bytes. It returns
            // the render info that renderMaterial consumes.
            byte[] renderInfo = mMaterialRender.generateBeautyAndRenderInfo(
                    mRGBABuffer.array(),
                    SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_RGBA8888,
                    orientation,
                    false, textureID, mMidTextureId[0],
                    data, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21);

            if (DEBUG)
                Log.d(TAG, "beautify cost: " + (System.currentTimeMillis() - beautifyStart) + " renderInfo: " + renderInfo);
            mRenderInfo = renderInfo;
            if (mRenderInfo != null && mRenderInfo.length > 0) {

                textureID = mMidTextureId[0];

                long stickerStart = System.currentTimeMillis();
                // Draws the material from the mid texture into mTextureOutID, using the same
                // render info.
                SenseArMaterialRender.RenderStatus ret = mMaterialRender.renderMaterial(mMidTextureId[0], renderInfo,
                        mTextureOutID[0], null, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21);

                // Re-applies the last successfully set material once after onResume, with no
                // callback; setMaterial clears isFirstSet so a newer request is not overridden.
                if (isFirstSet && mCurrentMaterial != null) {
                    mMaterialRender.setMaterial(mCurrentMaterial, null);
                    isFirstSet = false;
                }

                if (DEBUG) {
                    Log.d(TAG, "the result of renderMaterial is " + ret);
                    Log.d(TAG, "sticker cost: " + (System.currentTimeMillis() - stickerStart));
                    Log.d(TAG, "total cost: " + (System.currentTimeMillis() - start));
                }

                // This is reference equality, so part cycling runs only when the last requested
                // material is the one whose load succeeded, and only for these two ids.
                if (mCurrentMaterial != null && mMaterial == mCurrentMaterial) {
                    if (mMaterial.id.equals("20170109124245233850861")) {
                        showMaterialParts("20170109124245233850861");
                    } else if (mMaterial.id.equals("20170109124355279333705")) {
                        showMaterialParts("20170109124355279333705");
                    }
                }

                if (ret == SenseArMaterialRender.RenderStatus.RENDER_SUCCESS) {
                    textureID = mTextureOutID[0];
                }
            }
        }

        return textureID;
    }

    /**
     * With at least 5 parts, parts 0 and 1 stay on and mTriggerTimes picks one of parts 2, 3, 4. A
     * hand action is latched on the frame it appears, advancing mTriggerTimes. The new part set is
     * applied only when the hand action returns to 0, so one gesture advances one part. With fewer
     * parts, the array is applied as returned.
     */
    private void showMaterialParts(String id) {
        SenseArMaterialPart[] mMaterialParts = mMaterialRender.getCurrentMaterialPartsInfo();
        if (mMaterialParts == null || mMaterialParts.length == 0) {
            return;
        }
        SenseArActionInfo actionInfo = new SenseArActionInfo();
        if (mMaterialParts.length >= 5) {
            mMaterialParts[0].partEnable = true;
            mMaterialParts[1].partEnable = true;
            //开始显示第一个part
            if (mTriggerTimes == 0) {
                mMaterialParts[2].partEnable = true;
                mMaterialParts[3].partEnable = false;
                mMaterialParts[4].partEnable = false;
            } else if (mTriggerTimes == 1) {//开始显示第二个part
                mMaterialParts[2].partEnable = false;
                mMaterialParts[3].partEnable = true;
                mMaterialParts[4].partEnable = false;
            } else if (mTriggerTimes == 2) {//开始显示第三个part
                mMaterialParts[2].partEnable = false;
                mMaterialParts[3].partEnable = false;
                mMaterialParts[4].partEnable = true;
            }
        }
        if (id.equals("20170109124245233850861")) {
            // While unlatched, the first hand action is queried and logged every frame, regardless
            // of DEBUG. Trace: mTriggerTimes is 2 and 16384 is seen, so the code latches and
            // increments to 3, which wraps to 0; parts 2 on and 3, 4 off are applied once the
            // action returns to 0.
            if (mActionInfo != 16384) {
                actionInfo = mMaterialRender.getCurrentFrameActionInfo();
                Log.d(TAG, "action info " + actionInfo.handAction[0]);
                if (actionInfo.handAction[0] == 16384) {
                    mActionInfo = 16384;
                    mTriggerTimes++;
                    if (mTriggerTimes > 2) {
                        mTriggerTimes = 0;
                    }
                }
            } else if (mActionInfo == 16384
                    && mMaterialRender.getCurrentFrameActionInfo().handAction[0] == 0) {
                // Applies the flags set at the top of this call, which already reflect the
                // incremented mTriggerTimes, then clears the latch.
                mMaterialRender.enableMaterialParts(mMaterialParts);
                mActionInfo = 0;
            }
        } else if (id.equals("20170109124355279333705")) {
            if (mActionInfo != 4096) {
                actionInfo = mMaterialRender.getCurrentFrameActionInfo();
                Log.d(TAG, "action info " + actionInfo.handAction[0]);
                if (actionInfo.handAction[0] == 4096) {
                    mActionInfo = 4096;
                    mTriggerTimes++;
                    if (mTriggerTimes > 2) {
                        mTriggerTimes = 0;
                    }
                }
            } else if (mActionInfo == 4096
                    && mMaterialRender.getCurrentFrameActionInfo().handAction[0] == 0) {
                mMaterialRender.enableMaterialParts(mMaterialParts);
                mActionInfo = 0;
            }
        }
    }

    /**
     * Runs only the pre-process pass, with null texture coordinates instead of mTextureBuffer, and
     * leaves the effect textures alone. Clearing mRenderInfo makes getRenderInfo report nothing
     * for this frame.
     */
    public int onDrawOriginToTexture(int textureId, int width, int height,
                                     byte[] data, int cameraId,
                                     boolean needFlip) {
        if (mPaused || !mInitialized) {
            return textureId;
        }
        setFrameSize(width, height);
        setFlipHorizontal(needFlip, cameraId);

        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(mImageWidth * mImageHeight * 4);
        }

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        BufferObject currentBuffer = new BufferObject(mRGBABuffer);
        textureId = mCameraInputRender.onDrawToTexture(textureId, null, null, currentBuffer);
        mRGBABuffer = currentBuffer.outputBuffer;

        mRenderInfo = null;
        return textureId;
    }

    /**
     * Returns the field itself, not a copy. It is null before the first rendered frame, after
     * onDrawOriginToTexture, or when the beauty step returned null.
     */
    public byte[] getRenderInfo() {
        return mRenderInfo;
    }

    /**
     * Needs the GL thread. Nulling the arrays lets onDrawToTexture recreate the textures lazily,
     * and arrays that are already null are skipped.
     */
    private void deleteTextures() {
        if (DEBUG) {
            Log.i(TAG, "delete textures");
        }
        if (mMidTextureId != null) {
            GLES20.glDeleteTextures(1, mMidTextureId, 0);
            mMidTextureId = null;
        }
        if (mTextureOutID != null) {
            GLES20.glDeleteTextures(1, mTextureOutID, 0);
            mTextureOutID = null;
        }
    }

    /**
     * Flags and sizes change at once on the caller's thread, while GL releases are queued to the
     * surface's GL thread, which holds the context. Zeroing the frame size makes the next
     * setFrameSize rebuild everything.
     */
    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }
        mPaused = true;
        mAccelerometer.stop();
        mImageWidth = 0;
        mImageHeight = 0;
        // Releases are queued only when initialized, so a second pause without a resume queues
        // nothing.
        if (mInitialized) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraInputRender.destroyFramebuffers();
                    mCameraInputRender.destroy();
                    mMaterialRender.releaseGLResource();
                    deleteTextures();
                    if (mRGBABuffer != null) {
                        mRGBABuffer = null;
                    }
                }
            });
        }
        mInitialized = false;
    }

    /**
     * Sets isFirstSet so the first frame with render info re-applies the current material.
     * mCameraInputRender is re-initialised by onSurfaceChanged, not here.
     */
    public void onResume() {
        if (DEBUG) {
            Log.i(TAG, "onResume");
        }
        mPaused = false;
        isFirstSet = true;
        mAccelerometer.start();
        if (mGlSurfaceView != null && mMaterialRender != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mMaterialRender.initGLResource();
                }
            });
        }
        mInitialized = true;
    }

    /**
     * The orientation is stored only while not paused. It takes effect at the next flip or camera
     * change, when setFlipHorizontal calls adjustPosition.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config, int orientation) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceCreated");
        }
        if (!mPaused) {
            mOrientation = orientation;
        }
    }

    /**
     * Initialises the pre-process pass and records, through adjustViewPort, the surface size that
     * adjustImageDisplaySize later divides by.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceChanged");
        }
        mCameraInputRender.init();
        adjustViewPort(width, height);
        mInitialized = true;
    }

    public static String clientCheck(Context context) {
        return null;
    }

    /**
     * mMaterial changes at once and isFirstSet is cleared, so an older material is not re-applied.
     * mCurrentMaterial is cleared when the callback fires and set only on RENDER_SUCCESS. The
     * status is then passed on to the caller's callback if one was given.
     */
    public void setMaterial(SenseArMaterial material, final SenseArMaterialRender.SetMaterialCallback callback) {
        isFirstSet = false;
        mMaterialRender.setMaterial(material, new SenseArMaterialRender.SetMaterialCallback() {
            @Override
            public void callback(SenseArMaterialRender.RenderStatus status) {
                Log.e(TAG, "set material callback:" + status);
                mCurrentMaterial = null;
                if (status == SenseArMaterialRender.RenderStatus.RENDER_SUCCESS) {
                    mCurrentMaterial = material;
                }
                if (callback != null) {
                    callback.callback(status);
                }
            }
        });
        mMaterial = material;
    }

    //set parameters
    /*
    美型
     */
    public void setEffectParamsThin(float face, float jaw) {
        if (mMaterialRender != null) {
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_FACE_RATIO, face);
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_JAW_RATIO, jaw);
        }
    }
    /*
    大眼
     */

    public void setEffectParamsEyes(float eye) {
        if (mMaterialRender != null) {
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_ENLARGE_EYE_RATIO, eye);
        }
    }
    /*
    美肤
     */

    public void setEffectParamsBeauty(float redden, float smooth, float whiten) {
        if (mMaterialRender != null) {
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_REDDEN_STRENGTH, redden);
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_SMOOTH_STRENGTH, smooth);
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_WHITEN_STRENGTH, whiten);
        }
    }

    /**
     * Applies a fixed preset of the same six strengths that the three setters above control.
     */
    public void setEffectParams(float smooth) {
        if (mMaterialRender != null) {
            //美肤
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_REDDEN_STRENGTH, 0.36f);
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_SMOOTH_STRENGTH, 0.74f);
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_WHITEN_STRENGTH, 0.02f);
            //大眼
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_ENLARGE_EYE_RATIO, 0.13f);
            //美型
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_FACE_RATIO, 0.11f);//瘦脸
            mMaterialRender.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_JAW_RATIO, 0.10f);//小脸

        }
    }

    /**
     * set callback
     */
    public void setMaterialRenderListener(SenseArMaterialRender.MaterialRenderListenser listener) {
        if (mMaterialRender != null) {
            mMaterialRender.setMaterialRenderListener(listener);
        }
    }

}
