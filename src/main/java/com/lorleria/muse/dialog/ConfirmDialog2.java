/*
 * Maps another set of setter names onto ConfirmDialog's setTitle, setTip and setCancelText, and
 * reduces its two-button DialogClickListener to a single confirm callback.
 */
package com.lorleria.muse.dialog;

import android.content.Context;

/**
 * ConfirmDialog with a title and a single confirm callback; confirm leaves closing to the listener.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContentText(String content) {
        setTip(content);
    }

    /**
     * setContent and setContentText are the same call under two names.
     */
    public void setContent(String content) {
        setTip(content);
    }

    public void setNoText(String text) {
        setCancelText(text);
    }

    /**
     * The cancel click does nothing here. The listener is captured when set, and a null one throws
     * only when confirm is pressed.
     */
    public void setOnConfirmListener(final ConfirmListener confirmListener) {
        setListener(new DialogClickListener() {
            @Override
            public void onSureClick() {
                confirmListener.onConfirm();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        setOnConfirmListener(confirmListener);
    }
}
