/*
 * Reads media facts through the engine held by the AMVEEnigne singleton. getMediaInfo asks MUtils
 * for file info and wraps it in an EditMediaInfo, and the duration and frame-size helpers build on
 * it, returning 0 or null when the file cannot be read.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.edit.EditMediaInfo;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;

import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.veutils.MUtils;

public class MVEMediaHelper {

    @Nullable
    public static MVEMediaInfo getMediaInfo(String mediaFilePath) {
        MVEMediaInfo mediaInfo = null;
        // A null path skips the engine call entirely, and a null MFileInfo from the engine also
        // yields null.
        if (mediaFilePath != null) {
            MFileInfo fileInfo = MUtils.getFileInfo(AMVEEnigne.GetInstance().GetVEEngine(), mediaFilePath);
            if (fileInfo != null) {
                mediaInfo = new EditMediaInfo(fileInfo);
            }
        }
        return mediaInfo;
    }

    public static int getVideoDurationMS(String videoFilePath) {
        MVEMediaInfo videoInfo = getMediaInfo(videoFilePath);
        // Starts at 0, so an unreadable file and a zero-length one look the same to callers.
        int durationMS = 0;
        if (videoInfo != null) {
            durationMS = videoInfo.getVideoDurationMS();
        }
        return durationMS;
    }

    @Nullable
    public static MVESize getVideoFrameSize(String videoFilePath) {
        MVEMediaInfo videoInfo = getMediaInfo(videoFilePath);
        MVESize videoSize = null;
        if (videoInfo != null) {
            videoSize = videoInfo.getVideoFrameSize();
        }
        return videoSize;
    }

    public static int getAudioDurationMS(String audioFilePath) {
        MVEMediaInfo audioInfo = getMediaInfo(audioFilePath);
        int durationMS = 0;
        if (audioInfo != null) {
            durationMS = audioInfo.getAudioDurationMS();
        }
        return durationMS;
    }

    public static boolean checkVideoEditable(String videoFilePath) {
        // The path goes to the engine as is, without going through getMediaInfo and without its
        // null guard.
        return MUtils.isFileEditable(AMVEEnigne.GetInstance().GetVEEngine(), videoFilePath, 65536);
    }

}
