/*
 * Extends CommonRes with one VideoLikeInfo data payload, which is null until set.
 */
package com.lorleria.muse.net.data;

public class VideoLikeRes extends CommonRes {
	
	private VideoLikeInfo data;

	public VideoLikeInfo getData() {
		return data;
	}

	public void setData(VideoLikeInfo data) {
		this.data = data;
	}	
}
