// Stand-in for the ad SDK's loader (ad service not rebuilt): every request is answered "no ad" on the main thread.
package com.yixia.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.yixia.sdk.model.Size;

public class Loader {
    public static final int NO_AD = 204;

    public enum AdType {
        SPLASH, BANNER, VIDEO, LIVE
    }

    private static final Loader instance = new Loader();

    public static Loader getInstance() {
        return instance;
    }

    public void loadAds(final IdeaResponseHandler handler, final String slotId, Size size, int count,
                        String redTarget, String otherParams, String adSources) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                handler.onError(slotId, NO_AD);
            }
        });
    }
}
