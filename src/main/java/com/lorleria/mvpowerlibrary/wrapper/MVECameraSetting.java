/*
 * Immutable holder of a camera id and a preview width and height, set once in the constructor;
 * nothing here checks or adjusts the values.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public class MVECameraSetting {
    private int mCameraId;
    private int mExpectPreviewWidth;
    private int mExpectPreviewHeight;

    public MVECameraSetting(int cameraId, int expectPreviewWidth, int expectPreviewHeight) {
        mCameraId = cameraId;
        mExpectPreviewWidth = expectPreviewWidth;
        mExpectPreviewHeight = expectPreviewHeight;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public int getExpectPreviewWidth() {
        return mExpectPreviewWidth;
    }

    public int getExpectPreviewHeight() {
        return mExpectPreviewHeight;
    }
}
