/*
 * Keeps at most one CameraCaptureSession and the id of the camera to use. The id comes from
 * MVECameraSetting and, at construction, is switched to the other facing if the requested one is
 * missing. onResume opens that camera, onPause records the session's id and closes it, and
 * toggleCamera opens the opposite facing. Opening a different id closes the previous session
 * first, and a failed open leaves no current session. Most methods synchronize on the instance.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;

public class CameraManager {
    private static final String TAG = "CameraProxy";
    private boolean isDebug = false;
    private Context mContext;
    private MVECameraSetting mCameraSetting;

    private CameraCaptureSession mCurCameraCaptureSession;
    /**
     * The facing constants double as the camera ids passed to Camera.open.
     */
    private int mCurCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public CameraManager(Context context, MVECameraSetting cameraSetting) {
        mContext = context;
        mCameraSetting = cameraSetting;
        mCurCameraId = cameraSetting.getCameraId();
        // An id that is neither facing value is kept as given.
        if (mCurCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (!hasFrontFacingCamera()) {
                mCurCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else if (mCurCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (!hasBackFacingCamera()) {
                mCurCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
    }

    public synchronized boolean isCurFrontCamera(){
        return (mCurCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public synchronized CameraCaptureSession getCurCameraCaptureSession() {
        return mCurCameraCaptureSession;
    }

    public synchronized void onResume() {
        openCamera(mCurCameraId);
    }

    /**
     * Returns the session it just closed, or null, so the caller can still reach it, for example
     * to call deleteTextures.
     */
    public synchronized CameraCaptureSession onPause() {
        CameraCaptureSession cameraSession = mCurCameraCaptureSession;
        if(mCurCameraCaptureSession != null){
            // The id is recorded so that onResume reopens the same camera.
            mCurCameraId = mCurCameraCaptureSession.getCameraId();
            closeCurCamera();
        }
        return cameraSession;
    }

    /**
     * Returns null when there are fewer than two cameras or the open fails. On failure the old
     * session is already closed and mCurCameraId already holds the new id.
     */
    public synchronized CameraCaptureSession toggleCamera() {
        CameraCaptureSession cameraSession = null;
        if(Camera.getNumberOfCameras() > 1){
            int id = (mCurCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ?
                    Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            boolean open = openCamera(id);
            if(open){
                cameraSession = mCurCameraCaptureSession;
            }
        }
        return cameraSession;
    }

    private synchronized boolean checkCameraFacing(final int facing) {
        // Before Gingerbread this reports no camera of either facing.
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasBackFacingCamera() {
        final int CAMERA_INDEX = Camera.CameraInfo.CAMERA_FACING_BACK;
        return checkCameraFacing(CAMERA_INDEX);
    }

    public synchronized boolean hasFrontFacingCamera() {
        final int CAMERA_INDEX = Camera.CameraInfo.CAMERA_FACING_FRONT;
        return checkCameraFacing(CAMERA_INDEX);
    }

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Not synchronized itself; it reads the session through the synchronized getter and does
     * nothing when there is none.
     */
    public void autoFocuse(float x, float y) {
        CameraCaptureSession cameraSession = this.getCurCameraCaptureSession();
        if (cameraSession != null){
            cameraSession.autoFocus(x, y);
        }
    }

    private synchronized boolean openCamera(int cameraId) {
        boolean isOpenSuccess = true;
        // Asking for the id of the current session returns true without reopening.
        if (mCurCameraCaptureSession == null || cameraId != mCurCameraCaptureSession.getCameraId()) {
            closeCurCamera();

            mCurCameraId = cameraId;
            mCurCameraCaptureSession = new CameraCaptureSession(cameraId);
            mCurCameraCaptureSession.setPreviewSize(mCameraSetting.getExpectPreviewWidth(), mCameraSetting.getExpectPreviewHeight());
            isOpenSuccess = mCurCameraCaptureSession.openCamera();

            // The session is dropped, but mCurCameraId keeps the id that failed.
            if (!isOpenSuccess) {
                mCurCameraCaptureSession = null;
            }
        }


        return isOpenSuccess;
    }

    private synchronized void closeCurCamera() {
        if (mCurCameraCaptureSession != null) {
            mCurCameraCaptureSession.closeCamera();
            mCurCameraCaptureSession = null;
        }
    }
}
