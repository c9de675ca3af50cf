/*
 * Shows the agreement dialog unless this exact text was accepted before, and returns whether it
 * was shown.
 */
package com.lorleria.muse.common;

import android.app.Activity;

import com.lorleria.muse.dialog.ConfirmDialog;

/**
 * User agreement gate: an agreement not yet accepted is shown; declining it closes the screen.
 */
public class PrivacyChecker {

    public static boolean showIfNeeded(final ConfirmDialog dialog, final Activity activity, final String agreement) {
        // The accepted text itself is stored, so a changed agreement asks again; a null agreement
        // shows nothing.
        if (agreement == null || agreement.equals(PreferenceUtils.get(activity, "privacy_agreement", ""))) {
            return false;
        }
        dialog.setTip(agreement);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onSureClick() {
                PreferenceUtils.put(activity, "privacy_agreement", agreement);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                activity.finish();
            }
        });
        dialog.show();
        return true;
    }
}
