/*
 * Plain mutable holder; every field stays null until the caller sets it.
 */
package com.lorleria.commom.shareloginlib.share.data;

/**
 * 分享内容
 */
public class ShareContent {
    public ContentType contentType;
    public String title;
    public String description;
    public String imagePath;
    public String url;
}
