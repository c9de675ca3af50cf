// Stand-in for the ad SDK's loader (not served): answer of one ad request.
package com.yixia.sdk.loader;

public interface IdeaResponseHandler {
    void onData(String adId, Object data);

    void onError(String adId, int errCode);
}
