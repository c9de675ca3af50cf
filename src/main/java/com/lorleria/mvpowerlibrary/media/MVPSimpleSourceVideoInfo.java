/*
 * Fixed MVPSourceVideoInfo that returns the path and type passed to its constructor, with no
 * checks on either value.
 */
package com.lorleria.mvpowerlibrary.media;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

public class MVPSimpleSourceVideoInfo implements MVPSourceVideoInfo {

    String mVideoPath;

    int mVideoType;

    public MVPSimpleSourceVideoInfo(String strVideoPath, int nType) {
        mVideoPath = strVideoPath;
        mVideoType = nType;
    }

    @Override
    public String getVideoPath() {
        return mVideoPath;
    }

    @Override
    public int getVideoType() {
        return mVideoType;
    }

}
