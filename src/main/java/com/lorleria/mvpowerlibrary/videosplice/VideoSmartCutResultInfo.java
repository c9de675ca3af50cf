/*
 * Scores one candidate cut path by how evenly it uses its sources.
 * calcScoreWithVideoSmartCutSrcInfos adds up, for each source video, the length of the path's
 * segments cut from it. It turns that sum into a whole-number percentage of the video's duration
 * and keeps the smallest percentage over all sources. A path that barely touches any one source
 * therefore scores low.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoSmartCutResultInfo {

	public ArrayList<VideoSmartCutResultSegment> resultSegments;
	/**
	 * The minimum usage percentage; it is set only by the score calculation and never exceeds 100.
	 */
	public int mscore;

	private ArrayList<Integer> musicRhythmPositions;

	public VideoSmartCutResultInfo(
			ArrayList<VideoSmartCutResultSegment> segments) {
		resultSegments = segments;
	}

	public void calcScoreWithVideoSmartCutSrcInfos(
			ArrayList<VideoSmartCutSrcInfo> srcInfos) {
		Map<Integer, Integer> dictVideoUsageScores = new HashMap<Integer, Integer>();
		int size = resultSegments.size();
		for (int i = 0; i < size; i++) {
			// Source ids start at 1, so 0 marks a segment whose video matches no source; such
			// segments add nothing. If several sources match, the last one wins.
			int videoIndex = 0;
			for (VideoSmartCutSrcInfo srcInfo : srcInfos) {
				VideoSmartCutSrcInfo videoObj = srcInfo;
				MVPSourceVideoInfo videoPath1 = resultSegments.get(i)
						.getSrcVideoInfo();
				MVPSourceVideoInfo videoPath2 = srcInfo.getSrcVideoInfo();
				if (videoPath1.equals(videoPath2))
					videoIndex = videoObj.srcInfoId;
			}
			if (videoIndex != 0) {
				Integer videoScore = 0;
				// HashMap.get gives null for an id not yet seen, which the next check turns into
				// 0.
				if (dictVideoUsageScores.size() != 0)
					videoScore = dictVideoUsageScores.get(videoIndex);
				if (videoScore == null)
					videoScore = 0;
				videoScore += resultSegments.get(i).getVideoRange().length;
				dictVideoUsageScores.put(videoIndex, videoScore);
			}
		}

		// Starting at 100 caps the score at 100 even when a source is used past its own duration.
		float minUsageScale = 100;
		for (VideoSmartCutSrcInfo videoObj : srcInfos) {
			int usage = 0;
			if (dictVideoUsageScores.containsKey(videoObj.srcInfoId))
				usage = dictVideoUsageScores.get(videoObj.srcInfoId);
			// The division is on ints and is truncated before widening to float; for example
			// 100*1500/4000 gives 37. A zero duration throws ArithmeticException.
			float usageScale = 100 * usage / videoObj.duration;
			minUsageScale = (usageScale < minUsageScale) ? usageScale
					: minUsageScale;
		}
		mscore = (int) minUsageScale;
	}

	public void setMusicRhythmPositions(ArrayList<Integer> musicRhythmPositions) {
		this.musicRhythmPositions = musicRhythmPositions;
	}
}
