/*
 * Displays the camera preview on a GLSurfaceView with optional filter and costar-scene processing,
 * and hands a result texture to a listener on every drawn frame. Preview frames arrive on the
 * camera callback thread through mPreviewCallback. There they are rotated into mImageData, copied
 * under mDataCopyLock into mRotatedData, and a render is requested. onDrawFrame then runs on the
 * GL thread: it copies that data into mMiddleData, draws it with STMaterialRender to a texture,
 * passes it through MCameraScene and the costar scene, and draws the result with vertices from
 * RenderVertexContext. Callers bracket use with onResume and onPause, and any scene or texture
 * work started from other threads is queued onto the GL thread with queueEvent.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.preview.CameraCostarScene;
import com.lorleria.mvpowerlibrary.sensearimpl.camera.CameraCaptureSession;
import com.lorleria.mvpowerlibrary.sensearimpl.camera.CameraManager;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.STMaterialRender;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.TextureRotationUtil;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import powermobia.veenginev4.scene.MCameraScene;

// 相机变化时候的图像的显示控制
public class CameraDisplay implements GLSurfaceView.Renderer {
    private String TAG = "CameraDisplay";
    private boolean DEBUG = false;

    /**
     * Static, so every CameraDisplay instance shares this one lock; it guards mRotatedData, which
     * the preview callback thread writes and the GL thread reads.
     */
    private static Object mDataCopyLock = new Object();

    /**
     * Caches the last image size, surface size and padding, so the display quad is rebuilt only
     * when one of them changes.
     */
    private RenderVertexContext mRenderVertexContext = new RenderVertexContext();

    /**
     * Set true by onSurfaceChanged and false by onPause; onDrawFrame draws nothing until it is
     * true, and the pause teardown is only queued when it is true.
     */
    private boolean mInitialized = false;
    /**
     * Read by the preview callback, onSurfaceCreated and onDrawFrame (twice), so setting it first
     * in onPause stops new frames from being accepted.
     */
    private boolean mPaused = false;

    /**
     * Allocated on the first drawn frame at four bytes per pixel of the preview size, e.g.
     * 1280x720 gives 3,686,400 bytes; it is only reallocated after the pause teardown resets it to
     * null.
     */
    private ByteBuffer mRGBABuffer = null;

    private Context mContext;
    private GLSurfaceView mGlSurfaceView;

    /**
     * Recorded by adjustViewPort from onSurfaceChanged and used both for the viewport and for
     * fitting the image in RenderVertexContext.
     */
    private int mSurfaceWidth, mSurfaceHeight;

    private MVEFilter mFilter; // 滤镜
    private volatile CameraCostarScene mCostarScene; // 合拍场景
    private OnTextureAvailableListener mTextureListener; // 纹理输出回调

    private STMaterialRender mSTMaterialRender;
    private MVEBufferTextureRender mBufferTextureRender;
    private ImageInputRender mImageInputRender;
    /**
     * Each buffer holds width*height*3/2 bytes. mImageData is the rotation output of the callback
     * thread, mRotatedData is the copy shared under the lock, and mMiddleData is the GL thread's
     * private copy read outside the lock.
     */
    private ImageData mImageData, mMiddleData, mRotatedData;
    private CameraManager mCameraManager;

    /**
     * Created lazily on the GL thread in onSurfaceCreated, then uninitialised and nulled by the
     * queued pause teardown, so it is recreated after each resume.
     */
    private MCameraScene mCameraScene = null;

    /**
     * Holds the previous frame's wall-clock time, so each frame can log the interval since the
     * last one.
     */
    private long mStartTime;
    private volatile boolean mCaptureGhost; // 截取幻影图
    private MVEFilter mPlaceholderFilter;
    private boolean mSupportGhostImage; // 是否支持幻影截取
    private boolean mGhostImageVisible;
    private boolean mApplyFilter; // 是否在输出的时候应用滤镜
    /**
     * Volatile because a caller thread sets it while the GL thread reads it; null means no top
     * padding is considered.
     */
    private volatile Integer mFillPaddingTop; // 占位框高度

    /**
     * RENDERMODE_WHEN_DIRTY means frames are drawn only when requestRender is called, which the
     * preview callback does. mBufferTextureRender must exist before STMaterialRender is built,
     * because that render receives it.
     */
    public CameraDisplay(Context context, GLSurfaceView surfaceView, MVEFaceBeautyEngine beautyEngine,
                         MVECameraSetting cameraSetting, boolean supportGHostimage,
                         MVEFilter placeHolderFilter) {
        mContext = context;

        mCaptureGhost = false;
        mGlSurfaceView = surfaceView;
        mSupportGhostImage = supportGHostimage;
        mPlaceholderFilter = placeHolderFilter;

        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        AMVEEnigne.GetInstance();

        mBufferTextureRender = beautyEngine.createBufferTextureRender();
        mSTMaterialRender = new STMaterialRender(context, mGlSurfaceView, mBufferTextureRender);

        mCameraManager = new CameraManager(context, cameraSetting);
    }

    /**
     * onDrawFrame calls mTextureListener without a null check, so this has to run before frames
     * produce an output texture.
     */
    public void init(OnTextureAvailableListener accessor, boolean applyFilterInOutput) {
        mApplyFilter = applyFilterInOutput;
        mTextureListener = accessor;
    }

    public void setFillPaddingTop(Integer height) {
        mFillPaddingTop = height;
    }

    public void setCameraCostarScene(CameraCostarScene costarScene) {
        mCostarScene = costarScene;
    }

    public GLSurfaceView getSurfaceView() {
        return mGlSurfaceView;
    }

    public void setCaptureGhost(boolean captureGhost) {
        mCaptureGhost = captureGhost;
    }

    /**
     * A null filter is turned into the no-effect filter, and setting a filter equal to the current
     * one does nothing. The scene update is queued to the GL thread; if the scene does not exist
     * yet, only mFilter changes, and onSurfaceCreated applies it later.
     */
    public void setFilter(MVEFilter mveFilter) {
        if (mveFilter == null) {
            mveFilter = MVEFilter.noEffectFilter();
        }

        // The null check makes the first call always queue an update, whatever equals does with a
        // null argument.
        if (!mveFilter.equals(mFilter) || mFilter == null) {
            // Captured as finals because mFilter may change again before the queued runnable runs.
            final MVEFilter oldFilter = mFilter;
            final MVEFilter newFilter = mveFilter;
            mFilter = mveFilter;

            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraScene != null) {
                        try {
                            // Compares the previous filter with the applied one, so opacity and
                            // filter file are pushed to the scene independently and only when each
                            // differs.
                            MVEFilter applyFilter = getApplyFilter(newFilter);
                            if (oldFilter == null || !oldFilter.isSameFilterOpacity(applyFilter)) {
                                mCameraScene.setFilterOpacity(applyFilter.getOpacity());
                            }

                            if (oldFilter == null || !oldFilter.isSameFilterFile(applyFilter)) {
                                mCameraScene.updateScene(applyFilter.getFilterFilePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public MVEFilter getFilter() {
        return mFilter;
    }

    /**
     * Does nothing when ghost images are not supported. The visibility flag changes at once, while
     * the scene call happens later on the GL thread.
     */
    public void showGhostImage(final boolean visible) {
        if (mSupportGhostImage) {
            mGhostImageVisible = visible;
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraScene != null) {
                        try {
                            mCameraScene.showGhost(visible);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public boolean isGhostImageVisible() {
        return mGhostImageVisible;
    }

    /**
     * Returns early while paused. It sets up the camera with the preview callback and takes its
     * orientation, or 0 when there is no camera, for STMaterialRender. It creates the filter scene
     * once with the applied filter and opacity, then creates the costar scene on this render
     * thread.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceCreated");
        }

        if (mPaused) {
            return;
        }

        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        int orientation = 0;

        // 设置当前相机参数
        CameraCaptureSession curCamera = mCameraManager.getCurCameraCaptureSession();
        if (curCamera != null) {
            curCamera.setUpCamera(mPreviewCallback);
            orientation = curCamera.getOrientation();
        }

        // init runs on every surface creation, because GL objects from an earlier EGL context are
        // not usable in a new one.
        if (mImageInputRender == null) {
            mImageInputRender = new ImageInputRender();
        }
        mImageInputRender.init();
        mSTMaterialRender.onSurfaceCreated(gl10, eglConfig, orientation);

        if (mCameraScene == null) {
            try {
                mCameraScene = new MCameraScene();
                MVEFilter applyFilter = getApplyFilter(mFilter);
                String filterFile = applyFilter.getFilterFilePath();
                float filterOpacity = applyFilter.getOpacity();

                mCameraScene.init(mContext, filterFile, false); // 应用滤镜
                mCameraScene.setFilterOpacity(filterOpacity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CameraCostarScene costarScene = getCostarScene();
        if (costarScene != null) {
            costarScene.createSceneOnRendeThread();
        }
    }

    /**
     * Reinitialises the input render if the pause teardown destroyed it. It records the surface
     * size, then marks the display initialised so onDrawFrame starts drawing.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        if (DEBUG) {
            Log.i(TAG, "onSurfaceChanged");
        }

        if (!mImageInputRender.isInitialized()) {
            mImageInputRender.init();
        }

        adjustViewPort(width, height);
        mInitialized = true;
        mSTMaterialRender.onSurfaceChanged(gl10, width, height);
    }

    /**
     * Skips the frame unless the camera delivered a new texture image and a non-zero preview size.
     * The pipeline is: material render to texture, then the filter scene, then the costar scene,
     * then drawing to screen, then notifying the listener.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        if (mPaused || !mInitialized) {
            return;
        }

        CameraCaptureSession curCamera = mCameraManager.getCurCameraCaptureSession();
        if (curCamera == null || !curCamera.updateTexImage()) {
            return;
        }

        int camId = curCamera.getCameraId();
        boolean flipHorizontal = curCamera.isFlipHorizontal();
        int preWidth = curCamera.getVisionPreviewWidth();
        int preHeight = curCamera.getVisionPreviewHeight();
        if (preWidth == 0 || preHeight == 0) {
            return;
        }
        int camTextureId = curCamera.getPreviewTextureId();

        long curTime = System.currentTimeMillis();
        long offsetTime = curTime - mStartTime;
        mStartTime = curTime;

        if (DEBUG) {
            Log.i(TAG, "onDrawFame, the time is " + offsetTime);
        }
        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(preWidth * preHeight * 4);
        }

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        byte[] rotationData;
        int drawTextureId;
        // Returns before the first preview frame has arrived. The copy happens under the lock so
        // the callback thread can overwrite mRotatedData right after; mMiddleData keeps the
        // rotated size and is used outside the lock.
        synchronized (mDataCopyLock) {
            if (mRotatedData == null) {
                return;
            }

            if (mMiddleData == null || !mMiddleData.isSameImageSize(mRotatedData.getWidth(), mRotatedData.getHeight())) {
                mMiddleData = ImageData.createEmptyImageData(mRotatedData.getWidth(), mRotatedData.getHeight());
            }
            rotationData = mRotatedData.getBufferData();
            System.arraycopy(rotationData, 0, mMiddleData.getBufferData(), 0, rotationData.length);
        }
        // The material render receives both the CPU image copy and the camera texture and returns
        // the texture it drew into.
        drawTextureId = mSTMaterialRender.onDrawToTexture(
                mMiddleData.getBufferData(), camTextureId,
                preWidth, preHeight, camId, flipHorizontal);

        // Checked again because onPause may have run on another thread while the material render
        // worked.
        if (mPaused) {
            return;
        }

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        int outputTextureId = drawTextureId;
        // The scene runs whenever the applied filter has an effect. With no user filter the
        // placeholder is used, so only a no-effect placeholder skips the scene and passes
        // drawTextureId through.
        if (!getApplyFilter(mFilter).isNoEffectFilter()) {
            try {
                outputTextureId = mCameraScene.processTexture(drawTextureId, preWidth, preHeight, 1000);
                // Captures a ghost on every frame while mCaptureGhost stays true.
                if (mCaptureGhost && mSupportGhostImage) {
                    // 截取幻影图
                    mCameraScene.captureGhost();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The screen shows the costar output when the costar scene returns a result; otherwise it
        // shows the filtered texture.
        CameraCostarScene costarScene = getCostarScene();
        int costarTextureId;
        CameraCostarScene.TextureRenderResult costarResult = null;
        if (costarScene != null) {
            costarResult = costarScene.processTextureOnRendeThread(outputTextureId, preWidth, preHeight);
        }

        if (costarResult != null) {
            costarTextureId = costarResult.getOutputTextureId();
        } else {
            costarTextureId = outputTextureId;
        }
        // The listener never gets the costar texture. It gets the filtered texture when
        // mApplyFilter is true, and the material-render texture otherwise.
        if (!mApplyFilter) {
            // 不应用滤镜，那么输出的纹理使用特效处理之前的纹理
            outputTextureId = drawTextureId;
        }

        // The quad is fitted to the costar output size when costar ran, because that texture's
        // size may differ from the preview.
        if (costarResult == null) {
            mRenderVertexContext.adjustImageDisplaySize(preWidth, preHeight, mSurfaceWidth, mSurfaceHeight, mFillPaddingTop);
        } else {
            mRenderVertexContext.adjustImageDisplaySize(costarResult.getOutputWidth(), costarResult.getOutputHeight(),
                    mSurfaceWidth, mSurfaceHeight, mFillPaddingTop);
        }

        mImageInputRender.onDrawFrame(costarTextureId, mRenderVertexContext.getVertexBuffer(), null);

        if (outputTextureId != -1) {
            // The timestamp is System.nanoTime converted to microseconds.
            mTextureListener.onTextureAvailable(outputTextureId, System.nanoTime() / 1000);
        }
    }

    /**
     * Clears the pause flag, resumes the camera manager and sets up the current camera. It passes
     * the new orientation to STMaterialRender with null GL arguments. GLSurfaceView.onResume then
     * leads to onSurfaceCreated and onSurfaceChanged, which finish GL initialisation.
     */
    public void onResume() {
        if (DEBUG) {
            Log.i(TAG, "onResume");
        }

        mPaused = false;

        mCameraManager.onResume();
        CameraCaptureSession curCamera = mCameraManager.getCurCameraCaptureSession();
        if (curCamera != null) {
            curCamera.setUpCamera(mPreviewCallback);
            mSTMaterialRender.onSurfaceCreated(null, null, curCamera.getOrientation());
        }

        if (mImageInputRender == null) {
            mImageInputRender = new ImageInputRender();
        }
        mSTMaterialRender.onResume();
        mGlSurfaceView.onResume();
    }

    /**
     * Sets mPaused first so callbacks and frames stop. The camera is released through
     * CameraManager at once, while scenes, renders and the old session's textures are released by
     * a runnable queued to the GL thread, and only when a surface change has happened since the
     * last pause.
     */
    public void onPause() {
        if (DEBUG) {
            Log.i(TAG, "onPause");
        }

        mPaused = true;

        if (DEBUG) {
            Log.d(TAG, "sendFrameInfo thread interrupt");
        }

        final CameraCaptureSession oldCameraCaptureSession = mCameraManager.onPause();

        if (DEBUG) {
            Log.d(TAG, "Release camera");
        }

        if (mInitialized) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraScene != null) {
                        try {
                            mCameraScene.unInit();
                            mCameraScene = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    CameraCostarScene costarScene = getCostarScene();
                    if (costarScene != null) {
                        costarScene.unInitSceneOnRendeThread();
                    }

                    mImageInputRender.destroy();
                    mSTMaterialRender.onPause();

                    if (oldCameraCaptureSession != null) {
                        oldCameraCaptureSession.deleteTextures();
                    }

                    // Cleared so the next drawn frame allocates it again at the preview size
                    // current at that time.
                    mRGBABuffer = null;
                }
            });
        }
        mGlSurfaceView.onPause();
        mInitialized = false;
    }

    /**
     * Any exception from focusing is swallowed, so a failed focus has no visible effect.
     */
    public void autoFocuse(float x, float y) {
        try {
            mCameraManager.autoFocuse(x, y);
        } catch (Exception e) {
        }
    }

    public boolean isFrontCamera() {
        return mCameraManager.isCurFrontCamera();
    }

    /**
     * The camera is toggled on the caller's thread, while texture cleanup and setup are queued to
     * the GL thread. The old session's textures are deleted only when the toggle returned a
     * different session, then the new one is set up and its orientation is passed to
     * STMaterialRender.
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

                    curCameraCaptureSession.setUpCamera(mPreviewCallback);
                    mSTMaterialRender.onSurfaceCreated(null, null, curCameraCaptureSession.getOrientation());
                }
            });
        }
    }

    /**
     * Runs on the camera callback thread. A frame is dropped when paused, when the preview size
     * cannot be read or when there is no current session; the value 3 or 1 is passed to
     * imageRotate as it stands.
     */
    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] buffer, Camera camera) {
            if (mPaused) {
                return;
            }

            int imageWidth, imageHeight;
            try {
                Camera.Parameters param = camera.getParameters();
                Camera.Size size = param.getPreviewSize();
                imageHeight = size.height;
                imageWidth = size.width;
            } catch (Exception err) {
                return;
            }

            CameraCaptureSession curCamera = mCameraManager.getCurCameraCaptureSession();
            if (curCamera == null) {
                return;
            }
            int flipHorizontal = curCamera.isFlipHorizontal() ? 3 : 1;

            // 旋转后的图像宽高互换
            if (mImageData == null || !mImageData.isSameImageSize(imageHeight, imageWidth)) {
                // Width and height are swapped for the rotated image; a 1280x720 preview gives a
                // buffer 720 wide and 1280 high with 1,382,400 bytes.
                mImageData = ImageData.createEmptyImageData(imageHeight, imageWidth);
            }
            if (mBufferTextureRender != null) {
                mBufferTextureRender.imageRotate(buffer, mImageData.getBufferData(),
                        imageHeight, imageWidth, flipHorizontal);
            }
            synchronized (mDataCopyLock) {
                if (mRotatedData == null || !mRotatedData.isSameImageSize(imageHeight, imageWidth)) {
                    mRotatedData = ImageData.createEmptyImageData(imageHeight, imageWidth);
                }
                // Copies buffer.length bytes, so the camera buffer must not be longer than
                // width*height*3/2.
                System.arraycopy(mImageData.getBufferData(), 0,
                        mRotatedData.getBufferData(), 0,
                        buffer.length);
            }

            // Needed because the view only renders on request.
            mGlSurfaceView.requestRender();
        }
    };

    private void adjustViewPort(int width, int height) {
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
    }

    private CameraCostarScene getCostarScene() {
        return mCostarScene;
    }

    /**
     * Returns the placeholder filter when no filter or a no-effect filter is set, so the scene
     * always has a filter file and opacity to use.
     */
    private MVEFilter getApplyFilter(MVEFilter curFilter) {
        if (curFilter == null || curFilter.isNoEffectFilter()) {
            return mPlaceholderFilter;
        } else {
            return curFilter;
        }
    }

    /**
     * Holds the display quad for the screen draw and rescales its y coordinates so the image fills
     * the surface width.
     */
    private static class RenderVertexContext {
        private FloatBuffer mVertexBuffer;
        private int mImageWidth, mImageHeight, mSurfaceWidth, mSurfaceHeight;
        private Integer mFillPaddingTop;

        public RenderVertexContext() {
            // A direct buffer in native order, four bytes per float, as GL needs for client-side
            // vertex arrays.
            mVertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            mVertexBuffer.put(TextureRotationUtil.CUBE).position(0);
        }

        public FloatBuffer getVertexBuffer() {
            return mVertexBuffer;
        }

        /**
         * Ignores zero sizes. For example, a 720x1280 image on a 1080x2340 surface is drawn 1920
         * high, so viewRatio is 0.8205. With padding 100, 2340 > 2020, so offset = 200/2340 -
         * 0.1795 = -0.0940. Vertices 0 and 1 then take 0.7265 of their CUBE y and vertices 2 and 3
         * take 0.9145.
         */
        private void adjustImageDisplaySize(int imageWidth, int imageHeight, int surfaceWidth, int surfaceHeight, Integer paddingTop) {
            if (imageWidth == 0 || imageHeight == 0
                    || surfaceWidth == 0 || surfaceHeight == 0) {
                return;
            }

            // The padding is compared by reference, so equal values boxed in different Integer
            // objects also trigger a rebuild.
            if (imageWidth != mImageWidth
                    || imageHeight != mImageHeight
                    || surfaceWidth != mSurfaceWidth
                    || surfaceHeight != mSurfaceHeight
                    || paddingTop != mFillPaddingTop) {
                int imageDisplayHeight = Math.round(
                        (float) surfaceWidth / (float) imageWidth * (float) imageHeight);

                float viewRatio = (float) imageDisplayHeight / (float) surfaceHeight;
                // 纵向偏移量
                float offset = 0.0f;
                // When the image is taller than the surface, e.g. viewRatio 1.2, offset is 0.2.
                // Vertices 2 and 3 stay at their CUBE y and vertices 0 and 1 stretch to 1.4, so
                // all of the overflow lies beyond one edge.
                if (viewRatio > 1) {
                    offset = viewRatio - 1;
                } else if (paddingTop != null && surfaceHeight > imageDisplayHeight + paddingTop) {
                    offset = (float) (paddingTop * 2) / (float) surfaceHeight - (1.0f - viewRatio);
                }

                float[] vertexBuf = {
                        1.0f * TextureRotationUtil.CUBE[0], (viewRatio + offset) * TextureRotationUtil.CUBE[1],
                        1.0f * TextureRotationUtil.CUBE[2], (viewRatio + offset) * TextureRotationUtil.CUBE[3],
                        1.0f * TextureRotationUtil.CUBE[4], (viewRatio - offset) * TextureRotationUtil.CUBE[5],
                        1.0f * TextureRotationUtil.CUBE[6], (viewRatio - offset) * TextureRotationUtil.CUBE[7]
                };
                // clear resets position and limit before writing, and position(0) rewinds the
                // buffer for the next draw.
                mVertexBuffer.clear();
                mVertexBuffer.put(vertexBuf).position(0);
                mImageWidth = imageWidth;
                mImageHeight = imageHeight;
                mSurfaceWidth = surfaceWidth;
                mSurfaceHeight = surfaceHeight;
                mFillPaddingTop = paddingTop;
            }
        }
    }

    /**
     * Pairs a byte buffer with the width and height it was sized for, so callers can test whether
     * it can be reused.
     */
    private static class ImageData {
        private int mWidth, mHeight;
        private byte[] mBufferData;

        public ImageData(int width, int height, byte[] bufferData) {
            mWidth = width;
            mHeight = height;
            mBufferData = bufferData;
        }

        public boolean isSameImageSize(int width, int height) {
            return mWidth == width && mHeight == height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public byte[] getBufferData() {
            return mBufferData;
        }

        public static ImageData createEmptyImageData(int width, int height) {
            // The size uses integer math, e.g. 720x1280 gives 1,382,400 bytes; odd products are
            // rounded down.
            byte[] bufferData = new byte[width * height * 3 / 2];
            return new ImageData(width, height, bufferData);
        }
    }
}
