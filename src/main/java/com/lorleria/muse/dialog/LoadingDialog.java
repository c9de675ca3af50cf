package com.lorleria.muse.dialog;

import android.content.Context;

/**
 * The loading box under the name the MV screens use.
 */
public class LoadingDialog extends LoadingProgressDialog {

    /**
     * Adds nothing; the theme goes to LoadingProgressDialog unchanged.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
