/*
 * Counts returned by the focus-count request: the number of follows and the number of updated
 * works.
 */
package com.lorleria.muse.net.data;

public class FocusCountInfo {
	private int focuscount;		//关注数
	private int videocount;		//作品更新数
	
	public int getFocuscount() {
		return focuscount;
	}
	public void setFocuscount(int focuscount) {
		this.focuscount = focuscount;
	}
	public int getVideocount() {
		return videocount;
	}
	public void setVideocount(int videocount) {
		this.videocount = videocount;
	}
}
