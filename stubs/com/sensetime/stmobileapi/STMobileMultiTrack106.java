// Stand-in for SenseTime's face tracker (STMobile, native, licensed; not served).
package com.sensetime.stmobileapi;

import android.content.Context;

// The tracker needs SenseTime's licence; the licence check always refuses, so it tracks nothing.
public class STMobileMultiTrack106 {
    private int mMaxFaces;

    public STMobileMultiTrack106(Context context, int config, AuthCallback callback) {
        if (callback != null) {
            callback.onAuthResult(false, "licence not granted");
        }
    }

    public void setMaxDetectableFaces(int maxFaces) {
        mMaxFaces = maxFaces;
    }

    /** null: no faces (the tracker is not licensed) */
    public STMobileFaceAction[] trackFaceAction(byte[] nv21, int orientation, int width, int height) {
        return null;
    }

    public void destory() {
    }
}
