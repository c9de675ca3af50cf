/*
 * Immutable pair of a time-effect type and a time in milliseconds, with a mapping from the type to
 * the integer code the play session uses.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class EditTimeEffect implements MVETimeEffect {

    private MVETimeEffect.Type mEffectType;
    private int mTimeMS;

    public EditTimeEffect(Type effectType, int timeMS) {
        mEffectType = effectType;
        mTimeMS = timeMS;
    }

    @Override
    public Type getEffectType() {
        return mEffectType;
    }

    @Override
    public int getTimeMS() {
        return mTimeMS;
    }

    public boolean isNormalTimeEffect() {
        return mEffectType == Type.Normal;
    }

    public int getPlaySessionTimeEffectType() {
        return convertToPlaySessionTimeEffectType(getEffectType());
    }

    /**
     * A normal effect always carries time 0.
     */
    public static EditTimeEffect createNormalTimeEffect() {
        return new EditTimeEffect(Type.Normal, 0);
    }

    /**
     * Shake maps to 1 and SlowMotion to 2. Normal and every other type fall through to the default
     * 0, so a normal effect yields code 0.
     */
    public static int convertToPlaySessionTimeEffectType(Type type) {
        int playSessionType = 0;
        switch (type) {
            case Shake:
                playSessionType = 1;
                break;
            case SlowMotion:
                playSessionType = 2;
                break;
        }

        return playSessionType;
    }

}
