/*
 * Records one applied pressable effect as its name and effect id plus a start time and a duration.
 * It serves as both the effect and its edit info.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;

public class PressableEffectEditInfo extends EditPressableEffect implements MVEFilterEffectEditInfo {

    private int mStartTimeMS;
    private int mDurationMS;

    public PressableEffectEditInfo(String name, int filterEffectId, int startTimeMS, int durationMS) {
        super(name, filterEffectId);
        mStartTimeMS = startTimeMS;
        mDurationMS = durationMS;
    }

    /**
     * This object is itself the effect, so it returns itself.
     */
    @Override
    public MVEPressableEffect getEffect() {
        return this;
    }

    @Override
    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    /**
     * The end time is derived, not stored: a start of 1000 ms with a duration of 500 ms gives 1500
     * ms.
     */
    @Override
    public int getEndTimeMS() {
        return mStartTimeMS + mDurationMS;
    }

    public int getDurationMS() {
        return mDurationMS;
    }

}
