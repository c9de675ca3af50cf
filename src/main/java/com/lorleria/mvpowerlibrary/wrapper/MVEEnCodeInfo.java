/*
 * Immutable once built, and the constructor accepts any values unchecked. defaultEnCodeInfo
 * returns a new instance on each call with bit rate 4096, 30 fps and a 1-second I-frame interval.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Encoder settings: bit rate in kbit/s, frames per second, seconds between I-frames.
 */
public class MVEEnCodeInfo {
    private int mBitRate;
    private int mFPS;
    private int mIFrameInterval;

    public MVEEnCodeInfo(int bitRate, int fps, int iFrameInterval) {
        mBitRate = bitRate;
        mFPS = fps;
        mIFrameInterval = iFrameInterval;
    }

    public static MVEEnCodeInfo defaultEnCodeInfo() {
        return new MVEEnCodeInfo(4096, 30, 1);
    }

    public int getBitRate() {
        return mBitRate;
    }

    public int getFPS() {
        return mFPS;
    }

    public int getIFrameInterval() {
        return mIFrameInterval;
    }
}
