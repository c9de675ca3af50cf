package com.lorleria.muse.data;

import android.text.TextUtils;

import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.db.ClipRecord;

/**
 * Turns clip rows into VideoClips; paths may be stored absolute or relative to AppConfig.ROOT_DIR.
 */
public class ClipHelper {

    /**
     * Null for a missing row or one without a video name; the frame path may still be null.
     */
    public static VideoClip toVideoClip(ClipRecord clip) {
        if (clip == null || TextUtils.isEmpty(clip.getFilename())) {
            return null;
        }
        return new VideoClip(clip.getClipId(), fullPath(clip.getStrFrameImg()), fullPath(clip.getFilename()));
    }

    // Both the video and its first-frame image must still be on disk.
    public static boolean isValid(ClipRecord clip) {
        // Unlike toVideoClip, clip must not be null here.
        return !TextUtils.isEmpty(clip.getFilename()) && !TextUtils.isEmpty(clip.getStrFrameImg())
                && FileUtils2.fileExists(fullPath(clip.getFilename()))
                && FileUtils2.fileExists(fullPath(clip.getStrFrameImg()));
    }

    private static String fullPath(String path) {
        // Null passes through; "clips/a.mp4" becomes ROOT_DIR + "clips/a.mp4", while
        // "/sdcard/a.mp4" is kept as is.
        return path == null || path.startsWith("/") ? path : AppConfig.ROOT_DIR + path;
    }
}
