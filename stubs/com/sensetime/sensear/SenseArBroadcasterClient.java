// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArBroadcasterClient extends SenseArClient {
    public boolean active;

    public interface AdCapabilityListener {
        void onSuccess(boolean canAddAd);

        void onFailure(int code);
    }
}
