// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class ShortVideoClientDelegate {
    private final SenseArClient mClient;

    public ShortVideoClientDelegate(SenseArClient client) {
        mClient = client;
    }
}
