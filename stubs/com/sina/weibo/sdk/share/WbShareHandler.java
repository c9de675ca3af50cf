// Stand-in for the Weibo SDK (not served): shares are answered at once as done by an intent back to the sharing activity.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ERR = "_weibo_resp_errcode";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * Ignored here; the SDK colours its sharing progress display with it.
     */
    public void setProgressColor(int color) {
    }

    /**
     * Arguments are ignored here; the SDK sends the message to Weibo.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        answer();
    }

    public void shareToStory(StoryMessage message) {
        answer();
    }

    private void answer() {
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(ERR, 0));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(ERR)) {
            return;
        }
        switch (intent.getIntExtra(ERR, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
