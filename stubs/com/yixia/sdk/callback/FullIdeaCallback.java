// Stand-in for the ad SDK's callbacks (not served): live ad events.
package com.yixia.sdk.callback;

public interface FullIdeaCallback extends IdeaCallback {
    void onStart();

    void onFinish();

    void onResume();

    void onReport(int targetType, String targetValue, String shareIcon, String shareText);
}
