/*
 * Mutable holder for play settings: a rotation, trim start and end times in milliseconds, and an
 * optional top fill padding that may be null.
 */
package com.lorleria.mvpowerlibrary.edit.play;

public class PlayAdjustParam {

    private int mRotateDegree;
    private int mTrimStartTimeMS;
    private int mTrimEndTimeMS;
    private Integer mFillPaddingTop;

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        // Maps -90 to 270 and 450 to 90. Inputs below -360 stay negative, so -450 gives -90.
        mRotateDegree = (rotateDegree + 360) % 360;
    }

    public int getTrimStartTimeMS() {
        return mTrimStartTimeMS;
    }

    public void setTrimStartTimeMS(int trimStartTimeMS) {
        mTrimStartTimeMS = trimStartTimeMS;
    }

    public int getTrimEndTimeMS() {
        return mTrimEndTimeMS;
    }

    public void setTrimEndTimeMS(int trimEndTimeMS) {
        mTrimEndTimeMS = trimEndTimeMS;
    }

    public Integer getFillPaddingTop() {
        return mFillPaddingTop;
    }

    public void setFillPaddingTop(Integer fillPaddingTop) {
        mFillPaddingTop = fillPaddingTop;
    }

}
