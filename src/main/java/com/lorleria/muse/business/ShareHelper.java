/*
 * Builds share payloads and hands them to the share library's helper, one target type at a time.
 * Each constructor seeds a WEBPAGE-type ShareContent with a description string and a timestamped
 * image path under the share cache directory. setDescription, buildShortLink and shareWebPage then
 * change that shared object. The share methods either send it directly or copy its url and
 * description into a fresh content object. Every share method except shareWeiboStory first checks
 * that the target's app is installed, and returns after a toast if it is not; onActivityResult and
 * handleIntent pass platform results back to the library.
 */
package com.lorleria.muse.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.UserInfoManager;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.ShortLinkParam;
import com.lorleria.muse.net.data.ShortLinkRes;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class ShareHelper {

    private Context context;

    private String shareContent;

    /**
     * Shared, mutable payload: buildShortLink rewrites its url asynchronously and shareWebPage
     * rewrites title, url and imagePath, so later shares on this helper use whatever value was
     * written last.
     */
    private ShareContent shareData;

    /**
     * The library class has the same simple name as this class, so it is referenced fully
     * qualified.
     */
    private com.lorleria.commom.shareloginlib.share.ShareHelper shareApi;

    private ShareCallback shareListener;

    /**
     * A file name is formed per helper instance by appending the current millisecond timestamp to
     * this directory.
     */
    private static final String SHARE_CACHE_DIR = AppConfig.ROOT_DIR +"shareCache/";

    public ShareHelper(Context context, String shareContent, ShareCallback listener) {
        this.context = context;
        this.shareContent = shareContent;
        this.shareApi = new com.lorleria.commom.shareloginlib.share.ShareHelper(context);
        this.shareData = new ShareContent();
        this.shareListener = listener;
        shareData.contentType = ContentType.WEBPAGE;
        shareData.title = shareContent;
        shareData.description = context.getString(R.string.share_description);
        // shareBitmap saves its bitmap to whatever imagePath holds at the time it is called.
        shareData.imagePath = SHARE_CACHE_DIR + System.currentTimeMillis();
    }

    public ShareHelper(Context context, ShareCallback listener) {
        this.context = context;
        this.shareApi = new com.lorleria.commom.shareloginlib.share.ShareHelper(context);
        this.shareData = new ShareContent();
        this.shareListener = listener;
        shareData.contentType = ContentType.WEBPAGE;
        shareData.title = shareContent;
        shareData.description = context.getString(R.string.share_description);
        shareData.imagePath = SHARE_CACHE_DIR + System.currentTimeMillis();
    }

    public void setDescription(String text) {
        shareData.description = text;
    }

    /**
     * Sets the long URL at once, so a share made before the network answers still carries a link.
     * The shortened URL replaces it only when the request succeeds; errors go to the empty
     * consumer, leaving the long URL in place. dataId fills the first placeholder, and the current
     * user id fills both uid and suid.
     */
    public void buildShortLink(String dataId) {
        shareData.url = String.format("https://h.share.example/website/appmodule_gcw/h5share/index.html?a=muse&scid=%1$s&uid=%2$d&suid=%3$d",
                dataId, UserInfoManager.getInstance().getUserId(), UserInfoManager.getInstance().getUserId());
        ShortLinkParam shortLinkParam = new ShortLinkParam();
        shortLinkParam.setUrl(shareData.url);
        ApiManager.getInstance().getShortLink(shortLinkParam).subscribe(new Consumer<ShortLinkRes>() {
            @Override
            public void accept(ShortLinkRes shortLinkRes) throws Exception {
                onShortLinkResult(shortLinkRes);
            }

            public void onShortLinkResult(ShortLinkRes result) throws Exception {
                shareData.url = result.getUrl();
            }
        }, Functions.emptyConsumer());
    }

    /**
     * Builds a separate PICTURE content, so shareData is not changed. Only url and description are
     * taken from it, and the title is always the fixed share title string.
     */
    public void shareImageByPath(final ShareType type, String localPath) {
        if (checkAppInstalled(type)) {
            ShareContent content = new ShareContent();
            content.url = shareData.url;
            content.imagePath = localPath;
            content.contentType = ContentType.PICTURE;
            content.description = shareData.description;
            content.title = context.getString(R.string.share_title);
            shareApi.share(type, content, shareListener);
        }
    }

    /**
     * The bitmap is written to disk before sharing because the library receives a file path, not
     * the bitmap. For WEIBO the title carries the whole post text and the type is forced to
     * PICTURE. Other targets keep shareData's content type and title.
     */
    public void shareBitmap(ShareType type, Bitmap bitmap) {
        if (checkAppInstalled(type)) {
            FileUtils2.saveBitmap(shareData.imagePath, bitmap);
            ShareContent content = new ShareContent();
            content.url = shareData.url;
            content.imagePath = shareData.imagePath;
            content.contentType = shareData.contentType;
            content.description = shareData.description;
            if (type == ShareType.WEIBO) {
                if (AppConfigManager.getInstance().getShareInfo() != null) {
                    // String concatenation turns a null part into the text "null". So the empty
                    // check below only catches the case where both parts are empty strings.
                    // Example: title "A" and desc "B" give "AB", followed by the link label and
                    // the current url.
                    String weiboContent = AppConfigManager
                            .getInstance()
                            .getShareInfo().getTitle()
                            + AppConfigManager.getInstance().getShareInfo()
                            .getDesc();
                    if (TextUtils.isEmpty(weiboContent)) {
                        content.title = context.getString(R.string.share_weibo_text)
                                + context.getString(R.string.share_weibo_url)
                                + shareData.url;
                    } else {
                        content.title = weiboContent
                                + context.getString(R.string.share_weibo_url)
                                + shareData.url;
                    }
                } else {
                    content.title = context.getString(R.string.share_weibo_text)
                            + context.getString(R.string.share_weibo_url)
                            + shareData.url;
                }
                content.contentType = ContentType.PICTURE;
            } else {
                content.title = shareData.title;
            }
            shareApi.share(type, content, shareListener);
        }
    }

    /**
     * Title and url are written into shareData before the image lookup, so they stay set for later
     * shares on this helper even if the lookup fails. An empty title falls back to the default
     * title string.
     */
    public void shareWebPage(final ShareType type, String url, String imageUrl, String title) {
        if (checkAppInstalled(type)) {
            if (TextUtils.isEmpty(title)) {
                shareData.title = context.getString(R.string.share_default_title);
            } else {
                shareData.title = title;
            }
            shareData.url = url;
            // Sharing happens only after the remote image has been resolved to a local cached
            // path. A failed image lookup is swallowed by the empty consumer, so nothing is shared.
            ImageLoader.getInstance().getCachedImagePath(context, imageUrl).subscribe(new Consumer<String>() {
                @Override
                public void accept(String imagePath) throws Exception {
                    shareWithImagePath(imagePath);
                }

                public void shareWithImagePath(String localImagePath) throws Exception {
                    // shareData itself is sent, so its WEBPAGE type and current description go
                    // along with the cached image.
                    shareData.imagePath = localImagePath;
                    shareApi.share(type, shareData, shareListener);
                }
            }, Functions.emptyConsumer());
        }
    }

    /**
     * Builds a TEXT content that is independent of shareData, with no url attached. isAppCreate
     * chooses which prefix string goes before the caller's text.
     */
    public void shareTextToWeibo(String content, boolean isAppCreate) {
        if (checkWeiboInstalled()) {
            ShareContent shareContent = new ShareContent();
            shareContent.contentType = ContentType.TEXT;
            if (isAppCreate) {
                shareContent.title = context.getString(R.string.my_share_weib_content)
                        + content;
            } else {
                shareContent.title = context.getString(R.string.default_share_weibo_content)
                        + content;
            }
            shareApi.share(ShareType.WEIBO, shareContent, shareListener);
        }
    }

    /**
     * The hosting component must pass its activity results here so the library can finish share
     * flows that return through an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Share types not listed here return false without a toast, so sharing to them does nothing.
     */
    private boolean checkAppInstalled(ShareType type) {
        switch (type) {
            case WECHAT_FRIEND:
            case FRIENDS_CIRCLE:
                return checkWechatInstalled();
            case QQ_FRIEND:
            case QZONE:
                return checkQqInstalled();
            case WEIBO:
                return checkWeiboInstalled();
            default:
                break;
        }
        return false;
    }

    /**
     * A toast naming the missing app is shown before returning false, so callers need no message
     * of their own; the WeChat and Weibo checks below follow the same pattern.
     */
    private boolean checkQqInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context,
                    null, context.getString(R.string.qq_not_install));
            return false;
        }
        return true;
    }

    private boolean checkWechatInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context,
                    null, context.getString(R.string.wechat_not_install));
            return false;
        }
        return true;
    }

    private boolean checkWeiboInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.sina.weibo")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context,
                    null, context.getString(R.string.weibo_not_install));
            return false;
        }
        return true;
    }

    /**
     * 分享到微博故事
     */
    public void shareWeiboStory(String localContentPath) {
        // No install check is made here. The local file path travels in url, not imagePath, for
        // the WEIBO_STORY type.
        ShareContent content = new ShareContent();
        content.url = localContentPath;
        content.contentType = ContentType.WEIBO_STORY;
        shareApi.share(ShareType.WEIBO, content, shareListener);
    }

    public void handleIntent(Intent intent) {
        // Passes the intent on unchanged to the library's Weibo intent handling; shareApi is set
        // by both constructors.
        shareApi.handleWeiboIntent(intent);
    }
}
