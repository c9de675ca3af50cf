// Stand-in for the Weibo SDK (not served): story to share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class StoryMessage {
    private Uri videoUri;

    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }
}
