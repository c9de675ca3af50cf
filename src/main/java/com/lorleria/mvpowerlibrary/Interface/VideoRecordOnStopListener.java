/*
 * Callbacks for the end of a recording: the face-detection stretches that were found, and a
 * captured bitmap with a success flag.
 */
package com.lorleria.mvpowerlibrary.Interface;

import android.graphics.Bitmap;

import com.lorleria.mvpowerlibrary.common.FaceDetectionItemInfo;

import java.util.List;

public interface VideoRecordOnStopListener {
    void OnRecordStop(List<FaceDetectionItemInfo> faceList);

    void OnGetImageBitMap(Bitmap bitmap, Boolean success);
}
