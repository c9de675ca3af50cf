/*
 * Plain camera recording mode: only a maximum duration, tagged with MODEL_TYPE_ORIGINAL.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * ##MVEWorkModelOriginal##
 * 普通录制模式
 */
public class MVEWorkModelOriginal extends MVEWorkModel {
    public MVEWorkModelOriginal(int maxRecordDurationMS) {
        super(MODEL_TYPE_ORIGINAL, maxRecordDurationMS);
    }

}
