/*
 * Wraps a SenseAR material as a sticker; BeautyEngine.isStickerBelongTo matches against the fixed
 * engine type it reports.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import com.sensetime.sensear.SenseArMaterial;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;

public class SenseArSticker implements MVESticker {
    public static final String SenseAREngineType = "SenseAREngineType";

    private SenseArMaterial material;

    public SenseArSticker(SenseArMaterial material) {
        this.material = material;
    }

    public SenseArMaterial getMaterial() {
        return material;
    }

    @Override
    public String getSupportEngineType() {
        return SenseAREngineType;
    }
}
