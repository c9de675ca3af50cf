/*
 * Runs the smart cut. It thins the raw music rhythm list, and process() builds candidate cut paths
 * that getSmartCutPathCount and getSmartCutPathAtIndex expose by index. One video gives a single
 * path covering all of it. Two or more are first prepared against the rhythm list and then passed
 * to a VideoSpliceStrategyCombPlan, created on first use and reused. setBeatSpeed therefore only
 * matters before that first multi-video process().
 */
package com.lorleria.mvpowerlibrary.videosplice;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

import java.util.ArrayList;

public class VideoSplice {

	private final static boolean PRINT_SMARTCUT_RESULT = false;
	private int beatSpeed = VideoSmartCutRhythmCreator.SMARTCUT_BEATSPEED_MIDDLE;
	private int maxCandidatePathCount = VideoSpliceStrategyBase.MAX_CANDIDATE_SMARTCUT_PATH_COUNT;
	private ArrayList<VideoSmartCutSrcInfo> videoSmartCutSrcInfos;
	private ArrayList<Integer> musicRhythmPositions;
	private ArrayList<VideoSmartCutResultInfo> smartCutResultInfos;
	private VideoSpliceStrategyBase videoSpliceStrategy;

	public VideoSplice(
			ArrayList<VideoSmartCutSrcInfo> videoInfos,
			ArrayList<Integer> originMusicRhythmPostionsValue) {
		videoSmartCutSrcInfos = videoInfos;
		ArrayList<Integer> musicRhythmPositionsValue = new ArrayList<Integer>();
		if (originMusicRhythmPostionsValue != null) {
			for (Integer posValue : originMusicRhythmPostionsValue) {
				// Drops zeros and keeps a point only if it lies more than 1000 past the last kept
				// one, so the result is strictly increasing. For example, [0, 500, 1200, 2300,
				// 3000] becomes [500, 2300]. A null input gives an empty list.
				if (posValue.intValue() == 0)
					continue;
				if (musicRhythmPositionsValue.size() <= 0
						|| musicRhythmPositionsValue
								.get(musicRhythmPositionsValue.size() - 1)
								.intValue() + 1000 < posValue.intValue())
					musicRhythmPositionsValue.add(posValue);
			}
		}

		musicRhythmPositions = musicRhythmPositionsValue;
	}

	public void setBeatSpeed(int beatSpeed) {
		this.beatSpeed = beatSpeed;
	}

	/**
	 * Created once with the beat speed and path limit current at that time.
	 */
	private VideoSpliceStrategyBase acquireVideoSmartCutStrategy() {
		if (videoSpliceStrategy == null) {

			VideoSpliceStrategyCombPlan smartCutStrategy = new VideoSpliceStrategyCombPlan(
					videoSmartCutSrcInfos, musicRhythmPositions, beatSpeed);
			smartCutStrategy.setMaxCandidatePathCount(maxCandidatePathCount);
			videoSpliceStrategy = smartCutStrategy;
		}
		return videoSpliceStrategy;
	}

	public void process() {
		int videoSize = videoSmartCutSrcInfos.size();
		// With no videos, the results are left as they were (null on a first call, so the count is
		// 0).
		if (videoSize == 0) {
			return;
		}

		// A single video skips rhythm preparation and becomes one segment from 0 to its duration.
		if (videoSize == 1) {
			VideoSmartCutSrcInfo videoObj = videoSmartCutSrcInfos
					.get(videoSmartCutSrcInfos.size() - 1);
			VideoSmartCutResultSegment segmentInfo = new VideoSmartCutResultSegment(
					videoObj.getSrcVideoInfo(), 0, videoObj.duration);
			smartCutResultInfos = new ArrayList<VideoSmartCutResultInfo>();
			ArrayList<VideoSmartCutResultSegment> segmentInfos = new ArrayList<VideoSmartCutResultSegment>();
			segmentInfos.add(segmentInfo);
			smartCutResultInfos.add(new VideoSmartCutResultInfo(segmentInfos));
		} else {
			// Each source must map the rhythm points before the strategy runs, since the strategy
			// reads those mappings.
			for (VideoSmartCutSrcInfo videoObj : videoSmartCutSrcInfos) {
				videoObj.prepareWithMusicRhythmPositions(musicRhythmPositions);
			}
			VideoSpliceStrategyBase cutStrategy = acquireVideoSmartCutStrategy();
			smartCutResultInfos = cutStrategy.process();
		}

		if (PRINT_SMARTCUT_RESULT)
			printSmartCutResults();
	}

	/**
	 * Builds a text for each path: skipped rhythm points in parentheses, each segment start with
	 * its source index in brackets, then the track end.
	 */
	private void printSmartCutResults() {
		String resultString = null;
		for (int i = 0; i < smartCutResultInfos.size(); i++) {
			VideoSmartCutResultInfo resultInfo = smartCutResultInfos.get(i);
			if (resultString == null)
				resultString = "\n-----------------------"
						+ " smart cut result start " + "-----------------------"
						+ "\n";
			resultString += "\n" + "path" + i;
			// Shared across the segments of one path, so each rhythm point is listed once, before
			// the first segment starting at or after it.
			int rhythmIndex1 = 0;
			for (VideoSmartCutResultSegment segInfo : resultInfo.resultSegments) {
				Range videoRange = segInfo.getVideoRange();
				if (musicRhythmPositions.size() != 0) {
					for (; rhythmIndex1 < musicRhythmPositions.size(); rhythmIndex1++) {
						int rhythmPoint = musicRhythmPositions.get(rhythmIndex1);
						if (videoRange.location <= rhythmPoint)
							break;
						resultString += " (" + rhythmPoint + ")";
					}
				}
				int videoIndex = getIndexOfVideoObject(segInfo
						.getSrcVideoInfo());
				resultString += " " + videoRange.location + " [" + videoIndex
						+ "]";
			}
			if (resultInfo.resultSegments.size() > 0) {
				VideoSmartCutResultSegment lastSegInfo = resultInfo.resultSegments
						.get(resultInfo.resultSegments.size() - 1);
				int trackEnd = lastSegInfo.getVideoRange().getMaxRange();
				resultString += " " + trackEnd;
			}
		}
		resultString += "\n-----------------------"
				+ " smart cut result end " + "-----------------------" + "\n";
	}

	/**
	 * Returns the list index of the first source with an equal video info, or NSIntegerMax if none
	 * matches.
	 */
	private int getIndexOfVideoObject(MVPSourceVideoInfo videoPath) {
		int index = VideoSmartCutSrcInfo.NSIntegerMax;
		for (int i = 0; i < videoSmartCutSrcInfos.size(); i++) {
			VideoSmartCutSrcInfo videoObj = videoSmartCutSrcInfos.get(i);
			if (videoObj.getSrcVideoInfo().equals(videoPath))
				return i;
		}
		return index;
	}

	public int getSmartCutPathCount() {
		// Null until process() has produced results.
		return smartCutResultInfos == null ? 0 : smartCutResultInfos.size();
	}

	public ArrayList<VideoSmartCutResultSegment> getSmartCutPathAtIndex(
			int pathIndex) {
		return smartCutResultInfos.get(pathIndex).resultSegments;
	}

}
