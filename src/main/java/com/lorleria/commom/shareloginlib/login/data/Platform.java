/*
 * Enumerates the three sign-in platforms: Weibo, QQ and WeChat.
 */
package com.lorleria.commom.shareloginlib.login.data;

public enum Platform {
    WEIBO, QQ, WECHAT
}
