/*
 * Renders the live camera preview into a GLSurfaceView, passing each frame first through the
 * SenseAR material renderer (beauty and stickers) and then, when a scene path is set, through an
 * MCameraScene effect. Each new camera frame triggers mOnFrameAvailableListener, which requests a
 * render. onDrawFrame then updates the preview texture, draws it to a texture, optionally applies
 * the scene, and draws the result with ImageInputRender using the cropped quad in mVertexBuffer.
 * The caller's thread writes mPaused and mInitialized in onPause and onResume, and the GL thread
 * reads them. onSurfaceChanged is the point that enables drawing and rebuilds the scene, while
 * onPause disables it and queues the GL cleanup.
 */
package com.lorleria.mvpowerlibrary.sensear.display;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialRender;
import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.sensear.camera.CameraCaptureSession;
import com.lorleria.mvpowerlibrary.sensear.camera.CameraManager;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.STMaterialRender;
import com.lorleria.mvpowerlibrary.sensear.customWrapper.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import powermobia.veenginev4.scene.MCameraScene;

public class CameraDisplay implements GLSurfaceView.Renderer {
    private String TAG = "CameraDisplay";
    private CameraManager mCameraManager;
    private boolean DEBUG = false;
    private GLSurfaceView mGlSurfaceView;
    private boolean mInitialized = false;
    private boolean mPaused = false;
    private boolean mShowOriginal = false;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private STMaterialRender mSTMaterialRender;
    private String strSenceCameraPath;
    private ByteBuffer mRGBABuffer = null;
    /**
     * Quad positions handed to ImageInputRender on every draw; they start as
     * TextureRotationUtil.CUBE and adjustImageDisplaySize overwrites them on each surface change.
     */
    protected final FloatBuffer mVertexBuffer;
    private ImageInputRender mImageInputRender;

    private Context mContext;

    public CameraDisplay(Context context, GLSurfaceView glSurfaceView, OnTextureAvailableListener listener, String senceCameraPath) {
        mTextureListener = listener;
        strSenceCameraPath = senceCameraPath;

        mCameraManager = new CameraManager(context);
        mGlSurfaceView = glSurfaceView;
        mContext = context;
        amveEnigne = AMVEEnigne.GetInstance();
        amveEnigne.Init();

        // GLSurfaceView requires the client version to be set before setRenderer, so these two
        // calls must stay in this order.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        // In this mode a frame is drawn only when requestRender is called, which
        // mOnFrameAvailableListener does once per camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // GL reads vertex data from a direct buffer in native byte order; the size is 4 bytes per
        // float.
        mVertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertexBuffer.put(TextureRotationUtil.CUBE).position(0);

        mSTMaterialRender = new STMaterialRender(context, glSurfaceView);
        mSTMaterialRender.setMaterialRenderListener(new SenseArMaterialRender.MaterialRenderListenser() {
            @Override
            public void onBeginRender(String s) {
                Log.d(TAG, "Begin render material:" + s);
            }

            @Override
            public void onEndRender(String s) {
                Log.d(TAG, "End render material:" + s);
            }
        });
    }

    private long mStartTime;
    private onSurfaceTextureListener mSurfaceListener;

    public interface onSurfaceTextureListener {
        void onSurfaceCreated();
        void onSurfaceChanged(int width, int height);
        void onDrawFrame(int texture);
    }

    /**
     * Computes a fill scale, the larger of the two surface/image ratios, and divides the CUBE
     * coordinates by the resulting size ratios. For example, with a 1080x1920 surface and a
     * 1280x720 preview: btScale = max(0.84375, 2.6667) = 2.6667, giving a 3413x1920 view,
     * radioWidth ≈ 3.160 and radioHeight = 1.0.
     */
    private void adjustImageDisplaySize() {
        CameraCaptureSession cameraSession = mCameraManager.getCurCameraCaptureSession();
        if (cameraSession == null) {
            return;
        }

        int imageWidth = cameraSession.getVisionPreviewWidth();
        int imageHeight = cameraSession.getVisionPreviewHeight();

        // A zero preview size would divide by zero below; returning leaves the previous
        // coordinates in mVertexBuffer.
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        // Adjust image width and height, re-calculate position coordinate
        int surfaceHeight = mSurfaceHeight;
        int surfaceWidth = mSurfaceWidth;

        // Calculate the scale for display the image in center.
        float btScale = Math.max((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
        int viewWidth = Math.round(imageWidth * btScale);
        int viewHeight = Math.round(imageHeight * btScale);

        // Ratio of the scaled image size to the surface size.
        float radioWidth = (float) viewWidth / (float) surfaceWidth;
        float radioHeight = (float) viewHeight / (float) surfaceHeight;

        // Even-indexed entries are divided by radioHeight and odd-indexed entries by radioWidth.
        // In the example above, odd entries of ±1 become about ±0.316 and even entries stay
        // unchanged.
        float[] texturePointCoords = {
                TextureRotationUtil.CUBE[0] / radioHeight, TextureRotationUtil.CUBE[1] / radioWidth,
                TextureRotationUtil.CUBE[2] / radioHeight, TextureRotationUtil.CUBE[3] / radioWidth,
                TextureRotationUtil.CUBE[4] / radioHeight, TextureRotationUtil.CUBE[5] / radioWidth,
                TextureRotationUtil.CUBE[6] / radioHeight, TextureRotationUtil.CUBE[7] / radioWidth,
        };

        // clear resets position and limit so the put starts writing at index 0, and position(0)
        // lets the reader start from the beginning.
        mVertexBuffer.clear();
        mVertexBuffer.put(texturePointCoords).position(0);
    }

    /**
     * Calls glViewport, so it must run on the GL thread; onSurfaceChanged calls it with the
     * already adjusted height.
     */
    private void adjustViewPort(int width, int height) {
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        adjustImageDisplaySize();
    }

    public void onDestroy() {
        mGlSurfaceView = null;
        mSTMaterialRender.onDestroy();

        if (null != mCameraScene) {
            try {
                mCameraScene.unInit();
                mCameraScene = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // mInitialized becomes true only in onSurfaceChanged and goes back to false in onPause, so
        // no frame is drawn between a pause and the next surface change.
        if (mPaused || !mInitialized) {
            return;
        }

        CameraCaptureSession cameraSession = mCameraManager.getCurCameraCaptureSession();

        // updateTexImage returning false means no new preview image, so the frame is skipped and
        // the screen is not cleared.
        if (null == cameraSession || !cameraSession.updateTexImage()) {
            return;
        }

        int cameraId = cameraSession.getCameraId();
        boolean isFrontCamera = cameraSession.isFlipHorizontal();

        int previewWidth = cameraSession.getVisionPreviewWidth();
        int previewHeight = cameraSession.getVisionPreviewHeight();

        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }

        int textureId = cameraSession.getPreviewTextureId();
        long currentTime = System.currentTimeMillis();
        // The duration since the previous draw is used only for debug logging; mStartTime is then
        // reset for the next frame.
        long duration = currentTime - mStartTime;
        mStartTime = System.currentTimeMillis();
        if (DEBUG) Log.i(TAG, "onDrawFame, the time is " + duration);

        // Allocated once at the first frame's preview size, 4 bytes per RGBA pixel (1280x720 gives
        // 3,686,400 bytes). onPause sets it to null, so it is sized again after a resume.
        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(previewWidth * previewHeight * 4);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        int retTextureId = 0;

        // Draw original
        if (mShowOriginal) {
            retTextureId = mSTMaterialRender.onDrawOriginToTexture(textureId, previewWidth, previewHeight, null, cameraId, isFrontCamera);
            mImageInputRender.onDrawFrame(retTextureId, mVertexBuffer, null);
        } else {
            // Draw with sticker
            retTextureId = mSTMaterialRender.onDrawToTexture(textureId, previewWidth, previewHeight, null, cameraId, isFrontCamera);
            // onPause can set mPaused on another thread while the material pass runs, so the flag
            // is checked again before drawing on screen.
            if (!mPaused) {
                // Sets the viewport back to the surface size stored by adjustViewPort before the
                // on-screen draw.
                GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

                int lastTextureId = retTextureId;

                //Add special effect for camera
                if (!strSenceCameraPath.isEmpty()) {
                    try {
                        lastTextureId = mCameraScene.processTexture(retTextureId, previewWidth, previewHeight, 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                mImageInputRender.onDrawFrame(lastTextureId, mVertexBuffer, null);

                // The listener receives the material output retTextureId, not the scene-processed
                // texture; -1 suppresses the call. nanoTime / 1000 converts nanoseconds to
                // microseconds, so 5,000,000,000 ns gives 5,000,000.
                if (retTextureId != -1) {
                    // Timestamp in microseconds
                    mTextureListener.onTextureAvailable(retTextureId, System.nanoTime() / 1000);
                }
            }
        }
    }

    /**
     * Sets mPaused first so the frame listener and onDrawFrame stop, releases the camera, and
     * queues GL cleanup ahead of GLSurfaceView.onPause so it runs on the GL thread. The cleanup is
     * queued only if the surface had been initialized.
     */
    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }

        mPaused = true;
        if (DEBUG) Log.d(TAG, "sendFrameInfo thread interrupt");

        CameraCaptureSession cameraSession = mCameraManager.onPause();

        if (DEBUG) {
            Log.d(TAG, "Release camera");
        }

        if (mInitialized) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mImageInputRender.destroy();
                    mSTMaterialRender.onPause();

                    if (null != cameraSession) {
                        cameraSession.deleteTextures();
                    }

                    mRGBABuffer = null;
                }
            });
        }

        // Pauses the view's render thread, and mInitialized is cleared so drawing waits for the
        // next onSurfaceChanged.
        mGlSurfaceView.onPause();
        mInitialized = false;
    }

    /**
     * Reopens the camera and binds its frame listener. mImageInputRender is only constructed here;
     * its GL init happens later in onSurfaceCreated or onSurfaceChanged on the GL thread.
     */
    public void onResume() {
        if (DEBUG) {
            Log.i(TAG, "onResume");
        }

        mPaused = false;
        mCameraManager.onResume();

        CameraCaptureSession cameraSession = mCameraManager.getCurCameraCaptureSession();
        if (cameraSession != null) {
            cameraSession.setUpCamera(mOnFrameAvailableListener);
            // Called with null GL arguments from this thread, passing the reopened camera's
            // orientation to the material renderer.
            mSTMaterialRender.onSurfaceCreated(null, null, cameraSession.getOrientation());
        }

        if (null == mImageInputRender)
            mImageInputRender = new ImageInputRender();

        mSTMaterialRender.onResume();
    }

    public boolean isFrontCamera() {
        return mCameraManager.isCurFrontCamera();
    }

    /**
     * The old session is captured before toggleCamera switches cameras. On the GL thread its
     * textures are deleted only if toggling produced a different session, and then the new session
     * is set up and its orientation is passed to the material renderer.
     */
    public void changeCamera() {
        final CameraCaptureSession oldCameraCaptureSession = mCameraManager.getCurCameraCaptureSession();
        final CameraCaptureSession curCameraCaptureSession = mCameraManager.toggleCamera();

        if (curCameraCaptureSession != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (oldCameraCaptureSession != null && oldCameraCaptureSession != curCameraCaptureSession) {
                        oldCameraCaptureSession.deleteTextures();
                    }

                    curCameraCaptureSession.setUpCamera(mOnFrameAvailableListener);

                    mSTMaterialRender.onSurfaceCreated(
                            null,
                            null,
                            curCameraCaptureSession.getOrientation()
                    );
                }
            });
        }
    }

    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mPaused) {
                return;
            }
        }
    };
    private int mTest = 0;
    /**
     * Each new camera frame requests one render unless paused; with RENDERMODE_WHEN_DIRTY this
     * listener drives the whole draw loop.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (!mPaused) {
                mGlSurfaceView.requestRender();
            }
        }
    };
    private OnTextureAvailableListener mTextureListener;
    private MCameraScene mCameraScene = null;
    private AMVEEnigne amveEnigne = null;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceCreated");
        }

        // When paused, setup is skipped, and onSurfaceChanged later runs ImageInputRender.init if
        // it is still uninitialized.
        if (mPaused) {
            return;
        }

        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceCreated();
        }

        int cameraOrientation = 0;
        CameraCaptureSession cameraSession = mCameraManager.getCurCameraCaptureSession();

        if (cameraSession != null) {
            cameraSession.setUpCamera(mOnFrameAvailableListener);
            cameraOrientation = cameraSession.getOrientation();
        }

        if (null == mImageInputRender) {
            mImageInputRender = new ImageInputRender();
        }

        mImageInputRender.init();

        mSTMaterialRender.onSurfaceCreated(gl, config, cameraOrientation);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceChanged");
        }

        // After onPause has destroyed mImageInputRender on the GL thread, it is initialized again
        // here.
        if (!mImageInputRender.isInitialized()) {
            mImageInputRender.init();
        }

        // Fix to 16:9
        if (width / 9 * 16 != height) {
            height = width / 9 * 16;
        }

        adjustViewPort(width, height);

        mInitialized = true;

        mSTMaterialRender.onSurfaceChanged(gl, width, height);

        // The scene is rebuilt on every surface change, and the old one is uninitialized first. If
        // init throws, mCameraScene still refers to the new object; if the constructor throws, it
        // stays null.
        if (null != mCameraScene){
            try {
                mCameraScene.unInit();
                mCameraScene = null;
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        try{
            mCameraScene = new MCameraScene();
            mCameraScene.init(mContext, strSenceCameraPath);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setSurfaceTextureListener(onSurfaceTextureListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * Passes the material straight to STMaterialRender, which reports the outcome through
     * callback.
     */
    public void startShowSticker(SenseArMaterial senseArMaterial, final SenseArMaterialRender.SetMaterialCallback callback) {
        mSTMaterialRender.setMaterial(senseArMaterial, callback);
    }

    public void setEffectParamsBeauty(float roughBeautifyLevel, float whiteLevel, float ruddyLevel) {
        if (mSTMaterialRender != null) {
            mSTMaterialRender.setEffectParamsBeauty(roughBeautifyLevel, whiteLevel, ruddyLevel);
        }
    }

    public void setEffectParamsEyes(float eyeEnlargeLevel) {
        if (mSTMaterialRender != null) {
            mSTMaterialRender.setEffectParamsEyes(eyeEnlargeLevel);
        }
    }

    public void setEffectParamsThin(float faceThinLevel, float cheekThinLevel) {
        if (mSTMaterialRender != null) {
            mSTMaterialRender.setEffectParamsThin(faceThinLevel, cheekThinLevel);
        }
    }

    /**
     * Any exception from focusing is swallowed with no log.
     */
    public void autoFocuse(float x, float y) {
        try {
            mCameraManager.autoFocuse(x, y);
        } catch (Exception e) {}
    }

    /**
     * Stores the path for the next onSurfaceChanged. An existing scene is updated only for a
     * non-empty path, and an empty path makes onDrawFrame skip the scene even though it stays
     * loaded.
     */
    public void setCameraSence(String path){
        strSenceCameraPath = path;
        if (null != mCameraScene) {
            try {
                if (!strSenceCameraPath.isEmpty()) {
                    mCameraScene.updateScene(strSenceCameraPath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
