/*
 * One pressable effect applied from a start time to an end time, in ms.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVEFilterEffectEditInfo {
    MVEPressableEffect getEffect();

    int getStartTimeMS();

    int getEndTimeMS();
}
