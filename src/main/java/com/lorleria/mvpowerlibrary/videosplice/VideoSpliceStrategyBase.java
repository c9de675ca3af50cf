/*
 * Base for cut strategies. It stores the source videos and rhythm positions, and takes
 * totalDuration as the longest source duration rather than their sum. Subclasses implement
 * process() to return candidate result paths, with maxCandidatePathCount as a limit they can read.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;

public abstract class VideoSpliceStrategyBase {

	protected ArrayList<VideoSmartCutSrcInfo> videoSmartCutSrcInfos;
	protected ArrayList<Integer> musicRhythmPositions;

	protected int totalDuration;

	/**
	 * Minimum segment length, used by the beat rhythm creator. The maximum is the base that beat
	 * speed subtracts from.
	 */
	public static final int SMARTCUT_SEGMENT_MIN_INTERVAL = 1000;
	public static final int SMARTCUT_SEGMENT_MAX_INTERVAL = 3000;
	public static final int MAX_CANDIDATE_SMARTCUT_PATH_COUNT = 10;
	protected int maxCandidatePathCount = MAX_CANDIDATE_SMARTCUT_PATH_COUNT;

	public void setMaxCandidatePathCount(int maxCandidatePathCount) {
		this.maxCandidatePathCount = maxCandidatePathCount;
	}

	public VideoSpliceStrategyBase(
			ArrayList<VideoSmartCutSrcInfo> userSelectedVideo,
			ArrayList<Integer> positions) {
		videoSmartCutSrcInfos = userSelectedVideo;
		musicRhythmPositions = positions;
		int total = 0;
		// Keeps the largest duration; for example, sources of 4000 and 7000 give 7000, and an
		// empty list gives 0.
		for (VideoSmartCutSrcInfo videoObj : userSelectedVideo) {
			total = (videoObj.duration > total) ? videoObj.duration : total;
		}
		totalDuration = total;
	}

	public ArrayList<VideoSmartCutSrcInfo> getVideoSmartCutSrcInfos() {
		return videoSmartCutSrcInfos;
	}

	public ArrayList<Integer> getMusicRhythmPositions() {
		return musicRhythmPositions;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public abstract ArrayList<VideoSmartCutResultInfo> process();
}
