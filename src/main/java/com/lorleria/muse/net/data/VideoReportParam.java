/*
 * Request parameters for reporting a video: a video id added to the shared CommonParam fields.
 */
package com.lorleria.muse.net.data;

public class VideoReportParam extends CommonParam {
	/**
	 * 视频id
	 */

	private int videoid;

	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
}
