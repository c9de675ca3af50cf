/*
 * openCameraResolution releases any open camera, opens the one chosen by mCamId, and stores the
 * supported preview size nearest 800x600. startPreview then needs that open camera: it sizes its
 * single callback buffer from the stored dimensions and starts the preview into the holder.
 * changeCamera flips mCamId and repeats both steps. mCamera is the shared state: it is null before
 * opening, after stopCamera and after a failed open. Methods that call into it check for null
 * first.
 */
package com.lorleria.mvpowerlibrary.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.lorleria.mvpowerlibrary.common.CamParaUtil;
import com.lorleria.mvpowerlibrary.opengl.Point;

import java.io.IOException;
import java.util.Collections;

/**
 * The camera of the face-sticker preview: opens it near 800x600, previews into a holder with frames
 * to a callback (one reused NV21 buffer), switches front/back and focuses on a point.
 */
public class CameraEngine {
    private static final int PREVIEW_WIDTH = 800;
    private static final int PREVIEW_HEIGHT = 600;

    private final Context mContext;
    private Camera mCamera;
    /**
     * changeCamera toggles this between the front and back facing ids.
     */
    private int mCamId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * These defaults stay in place when no supported size is found; only openCameraResolution
     * updates them.
     */
    private int mPreviewWidth = PREVIEW_WIDTH;
    private int mPreviewHeight = PREVIEW_HEIGHT;

    public CameraEngine(Context context) {
        mContext = context;
    }

    /** false when the camera can't be opened (no permission or in use) */
    public boolean openCameraResolution() {
        // A camera that is already held has to be released before Camera.open can open one again.
        stopCamera();
        try {
            mCamera = Camera.open(mCamId);
            Camera.Parameters parameters = mCamera.getParameters();
            // The pick minimises the sum of long-side and short-side differences. Example: from
            // 640x480 and 1280x720, the distances are 160+120=280 and 480+120=600, so 640x480
            // wins.
            Camera.Size size = CamParaUtil.getPreferredResolution(parameters.getSupportedPreviewSizes(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
            if (size != null) {
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
                mCamera.setParameters(parameters);
            }
            return true;
        } catch (RuntimeException e) {
            // Camera.open or setParameters threw; clearing mCamera turns later calls into no-ops.
            mCamera = null;
            return false;
        }
    }

    public void startPreview(SurfaceHolder holder, Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // An NV21 frame is a full-size Y plane plus an interleaved VU plane of half that size,
            // so 800x600 needs 720000 bytes. With setPreviewCallbackWithBuffer, each frame needs
            // the callback to return this one buffer through addCallbackBuffer.
            mCamera.addCallbackBuffer(new byte[mPreviewWidth * mPreviewHeight * 3 / 2]);
            mCamera.setPreviewCallbackWithBuffer(callback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopCamera() {
        if (mCamera != null) {
            // The callback is detached before stop and release so no frame reaches it after the
            // camera is gone.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void changeCamera(SurfaceHolder holder, Camera.PreviewCallback callback) {
        mCamId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The preview restarts only when the new camera opened.
        if (openCameraResolution()) {
            startPreview(holder, callback);
        }
    }

    /** null while no camera is open */
    public Camera.Size getCameraSize() {
        return mCamera != null ? mCamera.getParameters().getPreviewSize() : null;
    }

    /**
     * Quarter turns (1 = 90 degrees) that bring the camera image upright on the screen; the front
     * camera's is mirrored.
     */
    public int getOrientation(int screenOrientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCamId, info);
        int displayDegrees = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
        // Example: a back camera with orientation 90 gives (90-90+360)%360=0 in landscape and 90,
        // or 1 turn, in portrait. A front camera with orientation 270 in landscape gives
        // (270+90)%360=0.
        int degrees = isFrontCamera() ? (info.orientation + displayDegrees) % 360
                : (info.orientation - displayDegrees + 360) % 360;
        return degrees / 90;
    }

    public boolean isFrontCamera() {
        return mCamId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public int getmCamId() {
        return mCamId;
    }

    public int getmPreviewWidth() {
        return mPreviewWidth;
    }

    public int getmPreviewHeight() {
        return mPreviewHeight;
    }

    /** focuses on a point of the screen */
    public void autoFocus(Point point) {
        if (mCamera == null || point == null) {
            return;
        }
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // camera areas run from -1000 to 1000 across the image
        int x = (int) (point.getX() * 2000 / Math.max(1, screenWidth)) - 1000;
        int y = (int) (point.getY() * 2000 / Math.max(1, screenHeight)) - 1000;
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Focus areas are set only when the device supports any; an autofocus is still
            // requested either way, with an area weight of 1000.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(parameters);
            }
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
