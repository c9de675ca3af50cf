/*
 * Response wrapper for a video report: the shared CommonRes fields plus one VideoReportInfo
 * payload in data.
 */
package com.lorleria.muse.net.data;

public class VideoReportRes extends CommonRes {
	private VideoReportInfo data;
	

	public VideoReportInfo getData() {
		return data;
	}


	public void setData(VideoReportInfo data) {
		this.data = data;
	}


	public VideoReportRes() {
		
	}
}
