/*
 * Five share targets: WeChat friend or circle, QQ friend, Qzone, Weibo.
 */
package com.lorleria.commom.shareloginlib.share.data;

/**
 * 分享目标
 */
public enum ShareType {
    WECHAT_FRIEND, FRIENDS_CIRCLE, QQ_FRIEND, QZONE, WEIBO
}
