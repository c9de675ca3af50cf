/*
 * Pairs a comment item with the id of its video; the constructor sets both public fields.
 */
package com.lorleria.muse.rxbus;

import com.lorleria.muse.net.data.VideoCommentItemInfo;

public class CommentEvent {

    public VideoCommentItemInfo commentItemInfo;
    public int videoId;

    public CommentEvent(VideoCommentItemInfo commentItemInfo, int videoId) {
        this.commentItemInfo = commentItemInfo;
        this.videoId = videoId;
    }
}
