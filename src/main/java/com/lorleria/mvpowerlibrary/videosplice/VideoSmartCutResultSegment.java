/*
 * One piece of a cut path: the span from startPos to endPos inside a single source video.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

public class VideoSmartCutResultSegment {

	private MVPSourceVideoInfo srcVideoInfo;

	public int startPos; // Relative to Video
	public int endPos;

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public VideoSmartCutResultSegment(MVPSourceVideoInfo srcVideoInfo, int start,
			int end) {
		this.srcVideoInfo = srcVideoInfo;
		this.startPos = start;
		this.endPos = end;
	}

	/**
	 * Builds a fresh Range each call from the two positions; for example 2000..3500 gives location
	 * 2000 and length 1500.
	 */
	public Range getVideoRange() {
		Range videoRange = new Range();
		videoRange.location = startPos;
		videoRange.length = endPos - startPos;
		return videoRange;
	}

	public MVPSourceVideoInfo getSrcVideoInfo() {
		return srcVideoInfo;
	}

}
