/*
 * Applies one time effect to the storyboard player through the Context, and returns false without
 * calling the player when the context or the effect is null.
 */
package com.lorleria.mvpowerlibrary.edit.action;

public class TimeEffectAction extends EditAction {

    private Context mActionContext;
    private EditTimeEffect mTimeEffect;

    public TimeEffectAction(Context context, EditTimeEffect timeEffect) {
        mActionContext = context;
        mTimeEffect = timeEffect;
    }

    public boolean doAction() {
        return mActionContext != null && mTimeEffect != null && mActionContext.getEditStoryboardPlayer().changeTimeEffect(mTimeEffect);
    }

}
