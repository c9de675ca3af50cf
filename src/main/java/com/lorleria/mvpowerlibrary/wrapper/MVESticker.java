package com.lorleria.mvpowerlibrary.wrapper;

/**
 * ##MVESticker##
 */
public interface MVESticker {
    /**
     * Stickers are matched to an engine by this type string.
     */
    String getSupportEngineType(); // 返回支持的engine type
}
