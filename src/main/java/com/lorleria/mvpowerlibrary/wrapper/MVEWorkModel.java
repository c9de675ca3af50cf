/*
 * Base for the recording modes, holding a mode type code and a maximum record duration in
 * milliseconds, both set by each subclass through this constructor.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * ##MVEWorkModel##
 * MV制作工作模式基类
 */
public abstract class MVEWorkModel {
    /**
     * Each subclass passes one of these codes; MVEWorkModelCostar checks for MODEL_TYPE_COSTAR
     * before casting, so a code must match its class.
     */
    public static final int MODEL_TYPE_ORIGINAL = 1; // 原始录像模式，标准相机录像
    public static final int MODEL_TYPE_MUSIC = 2; // 音乐模式，配合音乐的相机录像模式
    public static final int MODEL_TYPE_COSTAR = 3; // 合拍模式，配合一个视频进行合拍

    private int mModelType; // 工作模式
    /**
     * Subclasses reuse this value under their own names, as the costar duration and the music cut
     * duration.
     */
    private int mMaxRecordDurationMS; // 最大录制时长，毫秒

    public MVEWorkModel(int modelType, int durationMS) {
        mModelType = modelType;
        mMaxRecordDurationMS = durationMS;
    }

    public int getModelType() {
        return mModelType;
    }

    public int getMaxRecordDurationMS() {
        return mMaxRecordDurationMS;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = super.equals(obj);
        if (isEqual) {
            if ((obj != null) &&
                    (obj instanceof MVEWorkModel)) {
                MVEWorkModel anotherEffect = (MVEWorkModel) obj;
                isEqual = mModelType == anotherEffect.mModelType &&
                        mMaxRecordDurationMS == anotherEffect.mMaxRecordDurationMS;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
