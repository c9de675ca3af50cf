/*
 * Drives a press-and-hold filter effect on the storyboard player. start() resumes playback and
 * begins the effect. submit() pauses playback and ends the effect, returning the edit info the
 * player records for it. undo() pauses playback and takes back the pressable effect on the player.
 * All three reach the player through the shared Context.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.edit.EditStoryboardPlayer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableAction;

public class FilterEffectAction extends EditAction implements MVEPressableAction {

    private Context mActionContext;
    private EditPressableEffect mFilterEffect;
    private int mAllowedMinIntervalMS;

    public FilterEffectAction(Context context, EditPressableEffect filterEffect, int allowedMinIntervalMS) {
        mActionContext = context;
        mFilterEffect = filterEffect;
        mAllowedMinIntervalMS = allowedMinIntervalMS;
    }

    /**
     * With no effect given, start() returns false without touching the player, and the minimum
     * interval is 0.
     */
    public FilterEffectAction(Context context) {
        this(context, null, 0);
    }

    /**
     * Returns false when the context or the effect is null. Otherwise playback is started before
     * the effect begins, and the player's answer is returned.
     */
    public boolean start() {
        boolean started = false;
        if (mActionContext != null && mFilterEffect != null) {
            EditStoryboardPlayer storyboardPlayer = getEditStoryboardPlayer();
            storyboardPlayer.startPlay();
            started = storyboardPlayer.startPressableEffect(mFilterEffect);
        }

        return started;
    }

    /**
     * Unlike start(), there is no null check here, so a null context throws NullPointerException.
     */
    public boolean undo() {
        EditStoryboardPlayer storyboardPlayer = getEditStoryboardPlayer();
        storyboardPlayer.pausePlay();
        return storyboardPlayer.undoPressableEffect();
    }

    @Override
    public MVEFilterEffectEditInfo submit() {
        EditStoryboardPlayer storyboardPlayer = getEditStoryboardPlayer();
        storyboardPlayer.pausePlay();
        // The minimum interval given at construction is handed to the player together with the
        // effect being ended.
        return storyboardPlayer.endPressableEffect(mFilterEffect, mAllowedMinIntervalMS);
    }

    private EditStoryboardPlayer getEditStoryboardPlayer() {
        return mActionContext.getEditStoryboardPlayer();
    }

}
