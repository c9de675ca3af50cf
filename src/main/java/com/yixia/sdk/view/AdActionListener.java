/*
 * Two callbacks reporting that an ad was skipped or finished.
 */
package com.yixia.sdk.view;

public interface AdActionListener {
    void onFinish();

    void onSkip();
}
