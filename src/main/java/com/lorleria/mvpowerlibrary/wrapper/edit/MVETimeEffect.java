/*
 * Time effect: one of three types, plus a time in ms.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVETimeEffect {
    enum Type {
        Normal,
        Shake,
        SlowMotion
    }

    Type getEffectType();

    int getTimeMS();
}
