// Stand-in for the ad SDK's player callback (not served).
package com.yixia.sdk.view.video;

public interface PlayerCallback {
    void onRenderStart();

    void onVideoStart();

    void onCompletion();

    void onPlaying();

    void onError();
}
