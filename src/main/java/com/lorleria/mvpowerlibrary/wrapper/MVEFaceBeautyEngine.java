/*
 * Contract for the beauty and sticker engine that the camera preview drives: it holds beauty
 * parameters and a sticker, tells which stickers it handles, and creates buffer texture renders.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * 有效作用于视频录制和预览的美颜道具处理引擎
 */
public interface MVEFaceBeautyEngine {
    // 设置美颜参数
    void setFaceBeautyParameters(MVEFaceBeautyParameters faceBeautyParameters);
    MVEFaceBeautyParameters getCurFaceBeautyParameters();

    // 返回是否当前特效属于该Engine
    boolean isStickerBelongTo(MVESticker sticker);
    // 设置道具
    void setSticker(MVESticker sticker, MVEMaterialApplyListener applyListener);
    MVESticker getCurSticker();

    // 设置外部渲染Engine
    void setExternalRender(Object render);
    MVEBufferTextureRender createBufferTextureRender();
}
