/*
 * Presenter for the interactive ad. It holds one idea entity, a weak reference to the interactive
 * ad object, a map from integer keys to ideas, and an info object, and it releases them in
 * onDestroy.
 */
package com.yixia.sdk.view.dialog.interactive;

import com.yixia.sdk.YXInteractiveAd;
import com.yixia.sdk.model.XResponseEntity;
import com.yixia.sdk.view.dialog.base.BasePresenter;
import com.yixia.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InterPresenter extends BasePresenter implements InterContract {
    private XResponseEntity.XIdeaEntity idea;
    private WeakReference<YXInteractiveAd> activityRef;
    private  HashMap<Integer, XResponseEntity.XIdeaEntity > ideaMap;
    private InterInfo info;

    /**
     * Drops each reference. Any exception thrown along the way, including one from clearing the
     * map, is logged rather than passed to the caller.
     */
    public void onDestroy() {
        try{
            if (info != null) {
                info = null;
            }
            if (idea != null) {
                idea = null;
            }
            activityRef =null;
            ideaMap.clear();
            ideaMap =null;
        }catch (Exception e)
        {
            Logger.error("InterPresenter.onDestroy",e);
        }



    }

}
