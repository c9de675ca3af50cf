package com.lorleria.muse.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the full-screen video players: the screen stays on while they show.
 */
public class ActivityHelper {

    /**
     * The flag holds for this window only and is never cleared here.
     */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
