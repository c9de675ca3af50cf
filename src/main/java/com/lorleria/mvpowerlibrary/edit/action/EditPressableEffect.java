package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;

/**
 * A filter effect applied while pressed: its scene file and the id the engine runs it under.
 */
public class EditPressableEffect implements MVEPressableEffect {
    /**
     * Set only in the constructor, with no setters.
     */
    private String mEffectFilePath;
    private int mRuntimeEffectId;

    public EditPressableEffect(String effectFilePath, int runtimeEffectId) {
        mEffectFilePath = effectFilePath;
        mRuntimeEffectId = runtimeEffectId;
    }

    public String getEffectFilePath() {
        return mEffectFilePath;
    }

    public int getRuntimeEffectId() {
        return mRuntimeEffectId;
    }
}
