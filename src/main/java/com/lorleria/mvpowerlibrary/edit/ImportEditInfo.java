/*
 * Holds edit settings taken from an import: a crop rectangle, a scene path and a clockwise
 * rotation. The rotation is normalised into [0,360) and converted into the engine's manual-rotate
 * value.
 */
package com.lorleria.mvpowerlibrary.edit;

import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veutils.MRect;

// 导入时的编辑设置
public class ImportEditInfo {
    private int mRotateDegree; // 顺时针角度[世界坐标系]
    private MRect mCropRect; // 裁剪区域[图像坐标系]
    private String mScenePath; // 场景[图像坐标系,包含滤镜或特效]


    public ImportEditInfo(MRect cropRect, String scenePath, int rotateDegree) {
        mCropRect = cropRect;
        mScenePath = scenePath;
        setRotateDegree(rotateDegree);
    }

    public MRect getCropRect() {
        return mCropRect;
    }

    public String getScenePath() {
        return mScenePath;
    }

    public MMediaSrc.MANUAL_ROTATE getMediaSrcRotateValue() {
        MMediaSrc.MANUAL_ROTATE mediaSrcRotateDegree = MMediaSrc.MANUAL_ROTATE.ROTATE_NONE;
        // Only 90, 180 and 270 map to a rotation; any other stored angle, such as 0 or 45, gives
        // ROTATE_NONE.
        switch (mRotateDegree) {
            case 90:
                mediaSrcRotateDegree = MMediaSrc.MANUAL_ROTATE.ROTATE_90;
                break;
            case 180:
                mediaSrcRotateDegree = MMediaSrc.MANUAL_ROTATE.ROTATE_180;
                break;
            case 270:
                mediaSrcRotateDegree = MMediaSrc.MANUAL_ROTATE.ROTATE_270;
                break;
        }
        return  mediaSrcRotateDegree;
    }

    /**
     * 设置顺时针旋转角度[相对于世界坐标系]
     * @param rotateDegree
     * @return
     */
    private boolean setRotateDegree(int rotateDegree) {
        boolean result = true;

        // Example: -90 becomes 270 and 450 becomes 90. An angle below -360, such as -450, stays
        // negative (-90) and so maps to no rotation.
        rotateDegree = (rotateDegree + 360) % 360; // 转换到[0,360)

        if (rotateDegree == mRotateDegree) {
            result = false;
        }
        else {
            mRotateDegree = rotateDegree;
        }

        return result;
    }
}
