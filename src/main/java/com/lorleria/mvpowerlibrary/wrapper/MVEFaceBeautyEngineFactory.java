/*
 * One method building an MVEFaceBeautyEngine, chosen by a boolean flag.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEFaceBeautyEngineFactory {
    MVEFaceBeautyEngine createEngine(boolean useExternalRender);
}
