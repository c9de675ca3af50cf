/*
 * Adds a video id, video_userid and an int oper to CommonParam. oper is stored exactly as set, and
 * nothing checks which values are allowed.
 */
package com.lorleria.muse.net.data;

public class VideoLikeParam extends CommonParam {
	private int videoid;
	private int video_userid;
	private int oper;
	
	public int getVideoid() {
		return videoid;
	}
	
	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
	
	public int getVideo_userid() {
		return video_userid;
	}
	
	public void setVideo_userid(int video_userid) {
		this.video_userid = video_userid;
	}

	public void setOper(int oper) {
		this.oper = oper;
	}
	
	public int getOper() {
		return oper;
	}
	
}
