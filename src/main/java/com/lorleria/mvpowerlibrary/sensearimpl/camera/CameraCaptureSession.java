/*
 * Wraps one legacy android.hardware.Camera device and the external OES texture that its preview
 * feeds. The expected order is: construct with an id, call setPreviewSize, then openCamera, which
 * opens the device, reads its CameraInfo and applies focus, flash and preview size. Next,
 * setUpCamera runs on a GL thread to create the texture and SurfaceTexture and start preview, and
 * updateTexImage runs once per frame. closeCamera stops and releases the device and marks the
 * session closed. After that, setUpCamera and updateTexImage do nothing and deleteTextures frees
 * the texture. Every public method except the constructor, setPreviewSize and getCameraId is
 * synchronized on the instance.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.camera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;

import com.lorleria.mvpowerlibrary.common.CamParaUtil;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.OpenGLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraCaptureSession {
    private static final String TAG = "CameraCaptureSession";
    /**
     * Only gates two log calls.
     */
    private boolean DEBUG = false;
    private Camera mCamera;
    /**
     * Read only by setDefaultParameters, so these must be set before openCamera.
     */
    private int mTargetPreviewWidth, mTargetPreviewHeight;
    /**
     * The chosen preview size with width and height swapped; zero until openCamera succeeds.
     */
    private int mVisionPreviewWidth, mVisionPreviewHeight;
    private int mCameraId;
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private SurfaceTexture mSurfaceTexture;
    /**
     * -1 means no GL texture is currently allocated.
     */
    private int mTextureId = -1;//Use OES

    /**
     * Set only by a successful closeCamera and never cleared, so a closed session cannot be
     * reused.
     */
    private boolean mClosed = false;

    public void setPreviewSize(int expectPreviewWidth, int expectPreviewHeight) {
        mTargetPreviewWidth = expectPreviewWidth;
        mTargetPreviewHeight = expectPreviewHeight;
    }

    public CameraCaptureSession(int cameraId) {
        mCameraId = cameraId;
    }

    public int getCameraId(){
        return mCameraId;
    }

    public synchronized boolean isSessionClosed(){
        return mClosed;
    }

    public synchronized int getPreviewTextureId() {
        return mTextureId;
    }

    /**
     * openCamera must have succeeded first, because startPreview dereferences mCamera and catches
     * only IOException. The texture is created here, so this needs a current GL context. Once
     * mSurfaceTexture exists, later calls do nothing, so preview starts at most once per session.
     */
    public synchronized void setUpCamera(Camera.PreviewCallback previewCallback) {
        if (isSessionClosed()){
            return;
        }

        if(mSurfaceTexture == null) {
            if(mTextureId == -1) {
                mTextureId = OpenGLUtils.getExternalOESTextureID();
            }
            if(mSurfaceTexture == null) {
                mSurfaceTexture = new SurfaceTexture(mTextureId);
            }

            if (DEBUG)
                Log.e(TAG, "init buffers");

            if(null != mSurfaceTexture) {
                startPreview(mSurfaceTexture, previewCallback);
            }
        }
    }

    /**
     * Latches the newest preview frame into the OES texture on the calling GL thread; returns
     * false once closed so the caller can stop drawing.
     */
    public synchronized boolean updateTexImage(){
        if (!isSessionClosed() && null != mSurfaceTexture) {
            mSurfaceTexture.updateTexImage();
            return true;
        }else{
            return false;
        }
    }

    /**
     * If a camera is already open, this returns true without reopening it. Any exception,
     * including one from setDefaultParameters, releases the partly opened device and leaves
     * mCamera null.
     */
    public synchronized boolean openCamera() {
        boolean success = true;
        //具体的参数要根据设备而定
        try {
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
                Camera.getCameraInfo(mCameraId, mCameraInfo);
                setDefaultParameters();
            }
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            success = false;
            Log.i(TAG, "openCamera fail msg=" + e.getMessage());
        }
        return success;
    }

    /**
     * If setPreviewTexture throws IOException, the callback and startPreview are skipped, so no
     * preview runs.
     */
    private void startPreview(SurfaceTexture previewTexture, Camera.PreviewCallback previewCallback) {
        try {
            if (null != previewTexture) {
                mCamera.setPreviewTexture(previewTexture);
            }
            if (previewCallback != null){
                mCamera.setPreviewCallback(previewCallback);
            }
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is cleared first so that no frames arrive during teardown, and preview stops
     * before the texture is detached and the device released.
     */
    public synchronized void closeCamera() {
        if(mCamera != null){
            try{
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.setPreviewTexture(null);
                mCamera.release();
                mCamera = null;
                mClosed = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The sensor mounting angle read in openCamera; the default CameraInfo gives 0 before that.
     */
    public synchronized int getOrientation() {
        return (mCameraInfo == null) ? 0 : mCameraInfo.orientation;
    }

    /**
     * surfaceRotation values 1, 2 and 3 map to 90, 180 and 270 degrees, and any other value maps
     * to 0.
     */
    public synchronized int getOrientation(int surfaceRotation){
        int rotation = 0;
        switch(surfaceRotation){
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }

        ///后摄像头顺时钟旋转，前摄像头逆时针旋转
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Log.e(TAG, "CAMERA_FACING_FRONT");
            // Example: a front sensor at 270 with surfaceRotation 1 gives (360 + 270 + 90) % 360 =
            // 0.
            rotation = (360 + (mCameraInfo.orientation + rotation)) % 360;
        } else {
            Log.e(TAG, "CAMERA_FACING_BACK");
            // Adding 360 keeps the value non-negative before the modulo. Example: a back sensor at
            // 90 with surfaceRotation 1 gives (90 + 360 - 90) % 360 = 0.
            rotation = (mCameraInfo.orientation + 360 - rotation) % 360;
        }

        Log.e(TAG, String.valueOf(rotation));
        return rotation;
    }

    /**
     * True only for the front-facing camera, based on the CameraInfo filled in by openCamera.
     */
    public synchronized boolean isFlipHorizontal() {
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized int getVisionPreviewWidth() {
        return mVisionPreviewWidth;
    }

    public synchronized int getVisionPreviewHeight() {
        return mVisionPreviewHeight;
    }

    private Camera.Size getPreviewSize() {
        return (null != mCamera) ? mCamera.getParameters().getPreviewSize() : null;
    }

    /**
     * Frees the texture only after the session is closed; it calls glDeleteTextures, so it needs
     * the GL context that created the texture.
     */
    public synchronized void deleteTextures() {
        if (isSessionClosed()){
            releaseTextureResource();
        }
    }

    /**
     * x and y in 0..1 map onto the camera's -1000..1000 area space. A device without focus-area
     * support only triggers a plain autofocus. Otherwise any pending focus is cancelled, a
     * 300-unit focus area and a 450-unit metering area are set at weight 1000, and the mode
     * switches to FOCUS_MODE_AUTO.
     */
    public synchronized void autoFocus(float x, float y) {
        if (mCamera != null){
            Camera.Parameters params = mCamera.getParameters();
            if (params.getMaxNumFocusAreas() <= 0) {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.e("focus", "result = " + success);
                    }
                });
                return;
            }
            mCamera.cancelAutoFocus();
            List<Camera.Area> focusAreas = new ArrayList<>();
            List<Camera.Area> meteringAreas = new ArrayList<>();
            params.getPreviewSize();
            Rect focusRect = calculateTapArea(x, y, 1f);
            focusAreas.add(new Camera.Area(focusRect, 1000));
            params.setFocusAreas(focusAreas);
            Rect meteringRect = calculateTapArea(x, y, 1.5f);
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            params.setMeteringAreas(meteringAreas);
            // This replaces the continuous mode from setDefaultParameters, and the mode stays auto
            // afterwards.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.e("focus", "result = " + success);
                }
            });
        }
    }

    private void setDefaultParameters() {
        Camera.Parameters parameters = mCamera.getParameters();

        Log.e(TAG, "parameters: " + parameters.flatten());

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is applied only when the device lists it.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            //用于影像连续对焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null on devices without flash, hence the null check.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        // Chooses from the supported sizes using the targets given to setPreviewSize. The result
        // is used without a null check, so a null result throws and openCamera reports failure.
        Camera.Size preferredSize = CamParaUtil.getPreferredResolution(
                parameters.getSupportedPreviewSizes(),mTargetPreviewWidth, mTargetPreviewHeight);
        if (mCameraId == 0){
        }
        parameters.setPreviewSize(preferredSize.width, preferredSize.height);
        mCamera.setParameters(parameters);
        // the preview is rotated, so width and height are swapped
        mVisionPreviewWidth = preferredSize.height;
        mVisionPreviewHeight = preferredSize.width;
    }

    /**
     * Example: a centre tap (0.5, 0.5) with coefficient 1 gives areaSize 300 and rect (0, 0, 300,
     * 300). A tap at x = 1 gives 1000, which is clamped to 700, so the right edge stays at 1000.
     * Coefficient 1.5 gives 450 and a maximum left of 550.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float TAP_AREA_SIZE = 300;
        float focusAreaSize = TAP_AREA_SIZE * coefficient;
        int areaSize = Float.valueOf(focusAreaSize).intValue();
        int left = clamp((int) (x * 2000 - 1000), -1000, (int) (1000 - areaSize));
        int top = clamp((int) (y * 2000 - 1000), -1000, (int) (1000 - areaSize));
        // All four values are already integers, so the RectF round trip yields the same ints.
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Must run with the GL context that created the texture current, as glDeleteTextures acts on
     * that context.
     */
    private void releaseTextureResource() {
        mSurfaceTexture = null;
        if (mTextureId != -1) {
            if(DEBUG)
                Log.i(TAG, "delete textures");
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }

    }

    /**
     * Closes the device and drops the texture when the session is garbage-collected without an
     * explicit close.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        closeCamera();
        releaseTextureResource();
    }
}
