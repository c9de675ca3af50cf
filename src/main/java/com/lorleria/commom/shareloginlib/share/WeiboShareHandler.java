/*
 * Shares content to Weibo through the Sina WbShareHandler and turns its callbacks into
 * ShareCallback calls. The constructor installs the SDK with an AuthInfo built from WeChatConfig's
 * alt app id and secret plus a fixed scope, then registers the share handler, so it must run
 * before any share. share sends either a story video or a multi-part message, then stores the
 * listener. Results come back only when the host passes the result intent to handleIntent, which
 * makes the SDK call onWbShareSuccess, onWbShareCancel or onWbShareFail on this object.
 */
package com.lorleria.commom.shareloginlib.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.a.BitmapUtil;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class WeiboShareHandler implements WbShareCallback {

    private Activity activity;

    private WbShareHandler shareHandler;
    private ShareCallback callback;

    public WeiboShareHandler(Activity activity) {
        String appKey = WeChatConfig.getInstance().getAltAppId();
        // Comma-separated permission names given to AuthInfo as the scope.
        String scope="email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write";
        String appSecret = WeChatConfig.getInstance().getAltAppSecret();
        this.activity = activity;
        WbSdk.install(this.activity,new AuthInfo(this.activity, appKey, appSecret, scope));

        shareHandler = new WbShareHandler(this.activity);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }

    private void shareByType(ContentType type, String iconPath, String url, String title, String description) {
        if (type == ContentType.WEIBO_STORY) {
            StoryMessage storyMessage = new StoryMessage();
            // For a story the url field is treated as a local file path to the video, and
            // iconPath, title and description are not used.
            File file = new File(url);
            Uri uri = Uri.fromFile(file);
            storyMessage.setVideoUri(uri);
            shareHandler.shareToStory(storyMessage);
        } else {
            shareMultiMessage(type, iconPath, url, title, description);
        }
    }

    /**
     * 发送文本及图片或网页消息到微博
     */
    private void shareMultiMessage(ContentType type, String iconPath, String url, String title, String description) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Every multi-message carries the title as its text, so a picture or webpage share still
        // includes text, and content types other than PICTURE and WEBPAGE send text alone.
        weiboMessage.textObject = createTextObject(title);

        switch (type) {
            case PICTURE:
                weiboMessage.imageObject = createImageObject(iconPath);
                break;
            case WEBPAGE:
                weiboMessage.mediaObject = createWebpageObject(iconPath, url, title, description);
                break;
        }

        shareHandler.shareMessage(weiboMessage, true);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject(String title) {
        TextObject textObject = new TextObject();
        textObject.text = title;
        return textObject;
    }

    private ImageObject createImageObject(String path) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = path;
        return imageObject;
    }

    private WebpageObject createWebpageObject(String iconPath, String url, String title, String description) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each webpage object, even when the same page is shared again.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;

        Bitmap bitmap = BitmapUtil.decodeBitmap(iconPath);
        // The icon file is decoded to a Bitmap and converted to JPEG thumbnail data by BitmapUtil
        // before being attached.
        mediaObject.setThumbImage(BitmapUtil.thumbnailJpeg(bitmap));
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    public void handleIntent(Intent intent){
        shareHandler.doResultIntent(intent, this);
    }

    public void share(ShareContent shareContent,ShareType shareType,ShareCallback listener){
        String url = shareContent.url;
        String title = shareContent.title;
        String description = shareContent.description;
        String iconPath = shareContent.imagePath;
        shareByType(shareContent.contentType,iconPath,url,title,description);
        // Set after the request is issued and replacing any earlier listener, so a result
        // delivered later through handleIntent goes to the most recent share's callback.
        callback = listener;
    }

    @Override
    public void onWbShareSuccess() {
        if(callback != null){
            callback.onShareSuc();
        }
    }

    @Override
    public void onWbShareCancel() {
        if(callback != null){
            callback.onShareCancel();
        }
    }

    @Override
    public void onWbShareFail() {
        if(callback != null){
            // The SDK gives no failure detail here, so the exception carries no message.
            callback.onShareError(new Exception());
        }
    }
}
