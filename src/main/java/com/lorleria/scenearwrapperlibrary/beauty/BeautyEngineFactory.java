/*
 * Creates a new BeautyEngine for each call, passing through whether it should use an externally
 * supplied render instead of the shared one.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngineFactory;

public class BeautyEngineFactory implements MVEFaceBeautyEngineFactory {

    @Override
    public MVEFaceBeautyEngine createEngine(boolean useExternalRender) {
        return new BeautyEngine(useExternalRender);
    }

}
