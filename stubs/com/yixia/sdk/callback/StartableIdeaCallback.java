// Stand-in for the ad SDK's callbacks (not served): banner ad shown.
package com.yixia.sdk.callback;

public interface StartableIdeaCallback extends IdeaCallback {
    void onStart();
}
