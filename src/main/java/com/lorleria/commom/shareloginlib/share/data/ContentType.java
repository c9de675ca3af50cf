/*
 * Four kinds of shared content: web page, picture, text, Weibo story.
 */
package com.lorleria.commom.shareloginlib.share.data;

/**
 * 分享内容类型
 */
public enum ContentType {
    WEBPAGE, PICTURE, TEXT, WEIBO_STORY
}
