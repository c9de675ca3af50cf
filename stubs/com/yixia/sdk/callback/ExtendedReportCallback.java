// Stand-in for the ad SDK's callbacks (not served): video ad events.
package com.yixia.sdk.callback;

public interface ExtendedReportCallback extends IdeaCallback {
    void onStart();

    void onFinish();

    void onPause();

    void onReport(int targetType, String targetValue, String shareIcon, String shareText);
}
