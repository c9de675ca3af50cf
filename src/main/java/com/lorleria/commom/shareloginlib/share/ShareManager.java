/*
 * Sends WeChat share requests. share maps the target to a scene number, decodes the image path
 * into one Bitmap and stores the listener. It then builds either a webpage or an image message and
 * hands it to IWXAPI.sendReq. No method here invokes the callback; it is kept in a static field
 * and exposed by getCallback, so code without this instance can read it. Each share overwrites it
 * for all instances.
 */
package com.lorleria.commom.shareloginlib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.a.BitmapUtil;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class ShareManager {

    private Activity activity;
    private IWXAPI wxApi;

    private static ShareCallback callback;

    public ShareManager(Activity activity) {
        this.activity = activity;
        String appId = WeChatConfig.getInstance().getAppId();
        // The API is created and registered only for a non-empty app id; the send methods use
        // wxApi directly, so the id must be configured before sharing.
        if (!TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
            wxApi.registerApp(appId);
        }
    }

    /**
     * 微信分享，图片
     *
     * @param scene 微信分享场景
     * @param img   分享图片信息
     */
    private void shareImage(int scene, Bitmap img) {
        WXImageObject imageObject = new WXImageObject(img);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        // The same bitmap supplies the full image and, compressed by BitmapUtil, the thumbnail
        // bytes.
        message.thumbData = BitmapUtil.compressBitmap(img);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction tag derived from a fixed prefix by
        // BitmapUtil.appendTimestamp: "img" here and "webpage" for pages.
        req.transaction = BitmapUtil.appendTimestamp("img");
        req.message = message;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * 微信分享，网页
     *
     * @param scene 微信分享场景
     * @param iconBitmap   缩略图
     * @param url   网页地址
     * @param title 标题
     */
    private void shareWebpage(int scene,Bitmap iconBitmap, String url, String title, String description) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(webPageObject);
        message.title = title;
        message.description = description;
        message.thumbData = BitmapUtil.compressBitmap(iconBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BitmapUtil.appendTimestamp("webpage");
        req.message = message;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    public void share(ShareContent shareContent, ShareType shareType, ShareCallback listener) {
        // Stays -1 for any target other than the two WeChat ones, and the request is still built
        // with that value.
        int scene = -1;
        switch (shareType) {
            case WECHAT_FRIEND:
                scene = 0;
                break;
            case FRIENDS_CIRCLE:
                scene = 1;
                break;
        }
        Bitmap iconBitmap = BitmapUtil.decodeBitmap(shareContent.imagePath);
        String url = shareContent.url;
        String title = shareContent.title;
        String description = shareContent.description;
        callback = listener;
        switch (shareContent.contentType) {
            case WEBPAGE:
                shareWebpage(scene,iconBitmap,url,title,description);
                break;
            case PICTURE:
                shareImage(scene,iconBitmap);
                // Content types other than WEBPAGE and PICTURE send nothing, though the static
                // callback has already been replaced.
                break;
        }
    }

    public static ShareCallback getCallback() {
        return callback;
    }

}
