package com.lorleria.mvpowerlibrary.common;

import android.hardware.Camera;

import java.util.List;

/**
 * The shared instance exists only to carry mbFlag out of the static chooser.
 */
public class CamParaUtil {
    private static final CamParaUtil sInstance = new CamParaUtil();
    /**
     * Set when the last chosen preview size is smaller than the one asked for.
     */
    private boolean mbFlag;

    public static CamParaUtil getInstance() {
        return sInstance;
    }

    public boolean getbflag() {
        return mbFlag;
    }

    /**
     * The supported size whose area is nearest to width x height (either orientation); null for no sizes.
     */
    public static Camera.Size getPreferredResolution(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Comparing long side with long side makes 800x600 and 600x800 score the same.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Scores by side differences. Asked for 800x600, 1280x720 scores 480+120=600 and
            // 640x480 scores 160+120=280, so 640x480 wins.
            long diff = Math.abs(Math.max(size.width, size.height) - longSide)
                    + Math.abs(Math.min(size.width, size.height) - shortSide);
            // Strict less-than keeps the first of equally scored sizes.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        // A static call writes the shared flag, so the last call wins.
        sInstance.mbFlag = Math.max(best.width, best.height) < longSide;
        return best;
    }
}
