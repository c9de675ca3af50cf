/*
 * Holds one source video's duration, iframe positions and person spans, and maps music rhythm
 * points onto that video. prepareWithMusicRhythmPositions walks the rhythm points and iframes
 * together, snapping each point before the video end to a nearby iframe. It records the result
 * through addVideoRhythmPosition in a list kept in video order and in a map keyed by rhythm index,
 * which findVideoRhythmInfoByRhythmIndex reads. Each instance takes a new id from a static
 * counter, and equality compares only that id.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoSmartCutSrcInfo<T> {

	private MVPSourceVideoInfo srcVideoInfo;

	/**
	 * Equal to Integer.MAX_VALUE. It marks the open end after the last iframe and the not-found
	 * index in VideoSplice.
	 */
	public static final int NSIntegerMax = 2147483647;

	private static final float ESTIMATE_PERSON_SEGMENT_SCALE_THRESHOLD = 0.5f;

	int srcInfoId;
	/**
	 * Ids start at 1 and grow with each construction, so 0 never names an instance.
	 */
	private static int MAX_SRCINFO_ID = 0;

	int videotype;
	int duration;

	ArrayList<Integer> iframePositions;
	ArrayList<Range> personSegmentInfos;

	ArrayList<VideoRhythmInfo> videoRhythmInfos;
	Map<Integer, VideoRhythmInfo> dictVideoRhythmInfos;

	public VideoSmartCutSrcInfo(MVPSourceVideoInfo videoPath,
			int durationValue, ArrayList<Integer> iframePositionsValue,
			ArrayList<Range> personSegmentInfosValue) {
		srcInfoId = ++MAX_SRCINFO_ID;

		srcVideoInfo = videoPath;
		duration = durationValue;
		iframePositions = iframePositionsValue;
		personSegmentInfos = personSegmentInfosValue;
		videotype = videotype;

		videoRhythmInfos = new ArrayList<VideoRhythmInfo>();
		dictVideoRhythmInfos = new HashMap<Integer, VideoRhythmInfo>();
	}

	public boolean equals(Object another) {
		boolean isEqual = false;
		// Requires the exact class, so a subclass instance is never equal.
		if (another == null
				|| !another.getClass().equals(VideoSmartCutSrcInfo.class))
			return isEqual;
		VideoSmartCutSrcInfo videoObj = (VideoSmartCutSrcInfo) another;
		if (srcInfoId == videoObj.srcInfoId)
			isEqual = true;
		return isEqual;
	}

	public void prepareWithMusicRhythmPositions(
			ArrayList<Integer> musicRhythmPositions) {
		// With no iframes, no rhythm infos are recorded.
		if (iframePositions == null)
			return;
		int iframeCount = iframePositions.size();
		if (iframeCount == 0)
			return;

		// the iframe index is shared across rhythm points and only moves forward
		int iframeIndex = 0;
		for (int i = 0; i < musicRhythmPositions.size(); i++) {
			int rhythmPoint = musicRhythmPositions.get(i);
			// VideoSplice keeps rhythm points strictly increasing, so the first point at or past
			// the duration ends the scan.
			if (rhythmPoint >= duration)
				break;

			for (; iframeIndex < iframeCount; iframeIndex++) {
				int videoStartPos = iframePositions.get(iframeIndex);
				int videoEndPos = NSIntegerMax;
				if (iframeIndex + 1 < iframeCount)
					videoEndPos = iframePositions.get(iframeIndex + 1);

				// Snaps to the nearer iframe, with ties going to the earlier one, but an iframe at
				// 0 is never chosen; the gap after the last iframe snaps to its start. For
				// example, with iframes [0, 2000, 5000], point 600 goes to 2000 and point 2400
				// goes to 2000.
				if (videoStartPos <= rhythmPoint && rhythmPoint < videoEndPos) {
					int targetFrame = 0;
					if (videoEndPos == NSIntegerMax)
						targetFrame = videoStartPos;
					else if ((rhythmPoint - videoStartPos) <= (videoEndPos - rhythmPoint)
							&& videoStartPos > 0) {
						targetFrame = videoStartPos;
					} else {
						targetFrame = videoEndPos;
					}
					// A target of 0 records nothing and lets the scan move on to later iframes. A
					// match breaks before advancing, so the next point starts in the same gap.
					if (targetFrame != 0) {
						addVideoRhythmPosition(targetFrame, i);
						break;
					}
				}
			}
		}
	}

	/**
	 * When the new video position equals the last recorded one, the older entry is dropped from
	 * both list and map, so a position keeps only its latest rhythm index. For example, points
	 * 1900 and 2100 both snap to 2000, and only 2100's index survives.
	 */
	public void addVideoRhythmPosition(int videoPos, int rhythmIndex) {
		VideoRhythmInfo videoRhythmInfo = new VideoRhythmInfo(rhythmIndex,
				videoPos);
		// An empty list compares against a placeholder built from zeros; prepare never passes
		// position 0, so its first call removes nothing.
		VideoRhythmInfo last = new VideoRhythmInfo(0, 0);
		if (videoRhythmInfos.size() != 0)
			last = videoRhythmInfos.get(videoRhythmInfos.size() - 1);
		if (last.rhythmPosition == videoPos) {
			videoRhythmInfos.remove(last);
			dictVideoRhythmInfos.remove(last.rhythmIndex);
		}
		videoRhythmInfos.add(videoRhythmInfo); // keep video position
												// increment
		dictVideoRhythmInfos.put(videoRhythmInfo.rhythmIndex, videoRhythmInfo);
	}

	public VideoRhythmInfo findVideoRhythmInfoByRhythmIndex(int rhythmIndex) {
		return dictVideoRhythmInfos.get(rhythmIndex);
	}

	/**
	 * True when person overlap is at most half the range. For example, a 2000 range with 1000
	 * overlap passes, while 1200 fails.
	 */
	public Boolean checkPersonSegment(Range videoRange) {
		int personSegmentLength = getPersonSegmentLength(videoRange);
		if (videoRange.length * ESTIMATE_PERSON_SEGMENT_SCALE_THRESHOLD >= personSegmentLength)
			return true;
		return false;
	}

	/**
	 * Sums each person span's overlap with the range, so overlapping person spans count more than
	 * once. For example, span (500, 1000) against range (1000, 2000) adds 1500 - 1000 = 500.
	 */
	public int getPersonSegmentLength(Range videoRange) {
		int personSegmentLength = 0;
		// personSegmentInfos may be null
		if (personSegmentInfos != null) {
			for (int i = 0, size = personSegmentInfos.size(); i < size; i++) {
				Range segmentInfo = personSegmentInfos.get(i);
				int LRIntersection = 0;
				// Any overlap counts, clipped to the end of whichever range ends first; ranges
				// sharing a start fall into the first branch.
				if (segmentInfo.location + segmentInfo.length > videoRange.location
						&& segmentInfo.location <= videoRange.location) {// format:
																		// L,R
					LRIntersection = Math.min(segmentInfo.location + segmentInfo.length,
							videoRange.location + videoRange.length)
							- videoRange.location;
				} else if (videoRange.location + videoRange.length > segmentInfo.location
						&& videoRange.location < segmentInfo.location) {// format:
																		// R,L
					LRIntersection = Math.min(videoRange.location + videoRange.length,
							segmentInfo.location + segmentInfo.length)
							- segmentInfo.location;
				}
				personSegmentLength += LRIntersection;
			}
		}
		return personSegmentLength;
	}

	public MVPSourceVideoInfo getSrcVideoInfo() {
		return srcVideoInfo;
	}
}
