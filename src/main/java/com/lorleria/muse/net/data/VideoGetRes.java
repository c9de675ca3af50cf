/*
 * Extends CommonRes with a VideoInfo payload in data and a separate context string; both are null
 * until set.
 */
package com.lorleria.muse.net.data;

public class VideoGetRes extends CommonRes {
	private VideoInfo data;
    private String context;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public VideoInfo getData() {
		return data;
	}

	public void setData(VideoInfo data) {
		this.data = data;
	}

}
