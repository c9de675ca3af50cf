// Stand-in for the ad SDK's callbacks (not served): splash ad events.
package com.yixia.sdk.callback;

public interface ReportingIdeaCallback extends IdeaCallback {
    void onStart();

    void onFinish();

    void onReport(int targetType, String targetValue, String shareIcon, String shareText);
}
