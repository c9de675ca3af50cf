package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Bitmap;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

/**
 * 水印接口定义
 */

public class MVEWaterMarkInfo {

    /**
     * This is a bit flag. mPostion may hold several such flags OR-ed together.
     */
    public static final int WATER_MARK_POS_RB = 0x01;

    /**
     * frameSize and margin may be null. Margins are measured in pixels against frameSize, not
     * against the output size.
     */
    public MVEWaterMarkInfo(Bitmap watherMarkBitmap, int position, MVESize frameSize, MVESize margin) {
        mWaterMarkBitmap = watherMarkBitmap;
        mPostion = position;
        mReferFrameSize = frameSize;
        mReferMagin = margin;
    }

    public Bitmap getWaterMarkBitmap() {
        return mWaterMarkBitmap;
    }

    public int getPostion() {
        return mPostion;
    }

    public MVESize getReferFrameSize() {
        return mReferFrameSize;
    }

    public MVESize getReferMagin() {
        return mReferMagin;
    }

    private Bitmap mWaterMarkBitmap;
    /** 水印位置，can be one or more position predefined like MVEWaterMarkInfo.WATER_MARK_POS_RB
     */
    private int mPostion;
    /** the original frame size of source video on which the value of margin is computed, pass null if not implemented
     */
    private MVESize mReferFrameSize;
    /** the margins in pixels against width/height of mReferFrameSize, pass null if not implemented
     */
    private MVESize mReferMagin;
};
