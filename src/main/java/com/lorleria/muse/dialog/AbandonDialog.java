/*
 * Adapts CountDownDialog's ActionCallback to the CountdownFinishListener interface, and exposes
 * the parent's cancelTimer under another name.
 */
package com.lorleria.muse.dialog;

import android.content.Context;

import com.lorleria.muse.callback.ActionCallback;
import com.lorleria.muse.callback.CountdownFinishListener;

/**
 * The 3-2-1 record countdown of the MV screens, reporting its end to a CountdownFinishListener.
 */
public class AbandonDialog extends CountDownDialog {

    public AbandonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The listener is not checked here, so a null one throws only when the countdown reaches its
     * end.
     */
    public void setOnFinishListener(final CountdownFinishListener listener) {
        setCountdownListener(new ActionCallback() {
            @Override
            public void onAction() {
                listener.onFinish();
            }
        });
    }

    public void cancelCountdown() {
        cancelTimer();
    }
}
