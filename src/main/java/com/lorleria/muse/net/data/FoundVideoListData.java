/*
 * Wraps one VideoInfo as an entry of a video list.
 */
package com.lorleria.muse.net.data;

public class FoundVideoListData {
	VideoInfo videoinfo;

	public VideoInfo getVideoinfo() {
		return videoinfo;
	}

	public void setVideoinfo(VideoInfo videoinfo) {
		this.videoinfo = videoinfo;
	}
	

}
