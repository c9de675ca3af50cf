/*
 * Adds a video id, a page size and a context string to CommonParam. Here context is a plain String
 * field, not an Android Context object.
 */
package com.lorleria.muse.net.data;

public class VideoCommentParam extends CommonParam {
    private int videoid;
    private int pagesize;
    private String context;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
