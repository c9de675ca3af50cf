/*
 * Shares content to QQ friends or QQ zone through the Tencent SDK and relays the SDK's outcome to
 * a caller's ShareCallback. share picks a sender by target and content type and stores the
 * listener. One of the send methods then fills a Bundle and hands it to Tencent with this object
 * as the IUiListener. The SDK later calls onComplete, onError or onCancel, which forward to the
 * stored listener; ShareHelper routes activity results here for that to happen. Because listener
 * is a single field, a new share replaces the callback of any share still pending.
 */
package com.lorleria.commom.shareloginlib.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.R;
import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 处理QQ分享
 */
public class QqShareHandler implements IUiListener {

    private Tencent tencent;
    private Activity activity;
    private boolean qzoneMode;

    private ShareCallback listener;

    public QqShareHandler(Activity activity) {
        this.activity = activity;
        // The Tencent instance is created only when getState returns a non-empty value; the send
        // methods call tencent directly, so they need that value to be set before construction.
        String appId = WeChatConfig.getInstance().getState();
        if (!TextUtils.isEmpty(appId)) {
            tencent = Tencent.createInstance(appId, activity);
        }
    }

    /**
     * 分享图片
     */
    public void shareImage(String imagePath) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putString("appName", activity.getString(R.string.app_name));
        bundle.putInt("cflag", 2);
        qzoneMode = false;

        tencent.shareToQQ(activity, bundle, this);
    }

    /**
     * 分享网页
     */
    public void shareWebpage(String imagePath, String url, String title, String description) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("appName", activity.getString(R.string.app_name));
        params.putString("imageUrl", imagePath);
        qzoneMode = false;

        tencent.shareToQQ(activity, params, this);
    }

    public void shareToQzone(String imagePath, String url, String title, String description) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        ArrayList<String> imageurls = new ArrayList<>();
        imageurls.add(imagePath);
        // Unlike the QQ friend page share, the zone share passes imageUrl as a list, here with
        // exactly one entry, the given path.
        params.putStringArrayList("imageUrl", imageurls);
        qzoneMode = true;

        tencent.shareToQzone(activity, params, this);
    }

    public void share(ShareContent shareContent, ShareType shareType, ShareCallback listener) {
        String imagePath = shareContent.imagePath;
        String url = shareContent.url;
        String title = shareContent.title;
        String description = shareContent.description;
        // Stored before dispatch so both the immediate "Not supported" errors and later SDK
        // callbacks reach this listener.
        this.listener = listener;
        // Targets other than QQ_FRIEND and QZONE fall through with no send and no callback.
        switch (shareType) {
            case QQ_FRIEND: {
                //分享给QQ好友
                switch (shareContent.contentType) {
                    case WEBPAGE: {
                        shareWebpage(imagePath, url, title, description);
                        break;
                    }
                    case PICTURE: {
                        shareImage(imagePath);
                        break;
                    }
                    default: {
                        this.listener.onShareError(new Exception("Not supported"));
                        break;
                    }
                }
                break;
            }
            case QZONE: {
                //分享到QZone
                switch (shareContent.contentType) {
                    case WEBPAGE: {
                        shareToQzone(imagePath, url, title, description);
                        break;
                    }
                    // QZONE here handles only WEBPAGE; a picture, for instance, is reported as an
                    // error without calling the SDK.
                    default: {
                        this.listener.onShareError(new Exception("Not supported"));
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onComplete(Object o) {
        if (listener != null) {
            listener.onShareSuc();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (listener != null) {
            // Only the SDK's errorDetail text is kept; no other UiError field is passed on.
            listener.onShareError(new Exception(uiError.errorDetail));
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onShareCancel();
        }
    }
}
