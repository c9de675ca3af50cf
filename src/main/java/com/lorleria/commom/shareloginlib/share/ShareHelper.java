/*
 * Dispatches a share request to the WeChat, QQ or Weibo handler chosen by ShareType. Each handler
 * is created on first use and reused afterwards, so one helper keeps one handler per platform.
 * Results reach the caller's ShareCallback only if the host forwards its activity results through
 * onActivityResult for QQ and its result intents through handleWeiboIntent for Weibo. The context
 * passed in must be an Activity, since every handler is built from it by a cast.
 */
package com.lorleria.commom.shareloginlib.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;

/**
 * 这个类只管分发，其他的什么都不管
 */
public class ShareHelper {

    private android.content.Context context;

    private ShareManager weChatHandler;
    private QqShareHandler qqHandler;
    private WeiboShareHandler weiboHandler;

    public ShareHelper(android.content.Context context) {
        this.context = context;
    }

    public void share(ShareType shareType, ShareContent shareContent, ShareCallback listener) {
        boolean typeMatch = true;
        // A WEIBO_STORY aimed at any other target only shows a toast; nothing is sent and the
        // listener is never called.
        if (shareContent.contentType == ContentType.WEIBO_STORY && shareType != ShareType.WEIBO) {
            Toast.makeText(context, "微博Story只支持微博", Toast.LENGTH_SHORT).show();
            typeMatch = false;
        }
        if (typeMatch) {
            switch (shareType) {
                case WECHAT_FRIEND: {
                    //微信会话
                    if (weChatHandler == null) {
                        // One ShareManager serves both WeChat targets; the share type passed in
                        // selects the scene.
                        weChatHandler = new ShareManager((Activity) context);
                    }
                    weChatHandler.share(shareContent, ShareType.WECHAT_FRIEND, listener);
                    break;
                }
                case FRIENDS_CIRCLE: {
                    //微信朋友圈
                    if (weChatHandler == null) {
                        weChatHandler = new ShareManager((Activity) context);
                    }
                    weChatHandler.share(shareContent, ShareType.FRIENDS_CIRCLE, listener);
                    break;
                }
                case QQ_FRIEND: {
                    //QQ
                    if (qqHandler == null) {
                        qqHandler = new QqShareHandler((Activity) context);
                    }
                    qqHandler.share(shareContent, ShareType.QQ_FRIEND, listener);
                    break;
                }
                case QZONE: {
                    //qq空间
                    if (qqHandler == null) {
                        // QQ friend and QQ zone likewise share one QqShareHandler, whose stored
                        // listener each call replaces.
                        qqHandler = new QqShareHandler((Activity) context);
                    }
                    qqHandler.share(shareContent, ShareType.QZONE, listener);
                    break;
                }
                case WEIBO: {
                    //微博
                    if (weiboHandler == null) {
                        weiboHandler = new WeiboShareHandler((Activity) context);
                    }
                    weiboHandler.share(shareContent, ShareType.WEIBO, listener);
                    break;
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHandler != null) {
            // Passing qqHandler as the listener lets the Tencent SDK deliver the parsed result to
            // its onComplete, onError or onCancel. Before any QQ share there is no handler and the
            // result is ignored.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqHandler);
        }
    }

    /**
     * 调用{@link com.sina.weibo.sdk.share.WbShareHandler}的方法对分享结果进行处理
     */
    public void handleWeiboIntent(Intent intent) {
        if (weiboHandler != null) {
            weiboHandler.handleIntent(intent);
        }
    }
}
