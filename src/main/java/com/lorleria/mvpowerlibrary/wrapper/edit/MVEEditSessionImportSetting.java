/*
 * Immutable once built; isValidOutputRatio is true only when both parts exceed zero, so 16:9
 * passes but 0:9 or 4:-3 fails. Nothing here rejects a failing ratio or checks the margin; callers
 * decide by calling isValidOutputRatio.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Output frame ratio of an import (x:y) and the margin around its display.
 */
public class MVEEditSessionImportSetting {
    private int mOutputRatioX;
    private int mOutputRatioY;
    private int mDisplayMargin;

    public MVEEditSessionImportSetting(int outputRatioX, int outputRatioY, int displayMargin) {
        mOutputRatioX = outputRatioX;
        mOutputRatioY = outputRatioY;
        mDisplayMargin = displayMargin;
    }

    public boolean isValidOutputRatio() {
        return mOutputRatioX > 0 && mOutputRatioY > 0;
    }

    public int getOutputRatioX() {
        return mOutputRatioX;
    }

    public int getOutputRatioY() {
        return mOutputRatioY;
    }

    public int getDisplayMargin() {
        return mDisplayMargin;
    }
}
