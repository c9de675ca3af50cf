// Stand-in for the Weibo SDK (not served): image payload.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
