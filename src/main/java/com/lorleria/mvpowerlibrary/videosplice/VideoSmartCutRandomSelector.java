/*
 * Hands out the cut paths of a VideoSplice one at a time, from a snapshot taken at construction.
 * With more than one path, each randomSelect call removes and returns the front candidate and
 * refills from the processor once the list is empty, so paths cycle in index order. With one path,
 * the same path is returned every time; with none, an empty list is returned.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;

public class VideoSmartCutRandomSelector {

	VideoSplice videoSmartCutProcessor;
	ArrayList<ArrayList<VideoSmartCutResultSegment>> candidateCutResults;

	public VideoSmartCutRandomSelector(VideoSplice processor) {
		videoSmartCutProcessor = processor;
		// The processor must already have run process(); otherwise its path count is 0 and no
		// candidates are taken.
		resetCandidateResults();
	}

	private void resetCandidateResults() {
		candidateCutResults = new ArrayList<ArrayList<VideoSmartCutResultSegment>>();
		for (int i = 0; i < videoSmartCutProcessor.getSmartCutPathCount(); i++) {
			candidateCutResults.add(videoSmartCutProcessor
					.getSmartCutPathAtIndex(i));
		}
	}

	public ArrayList<VideoSmartCutResultSegment> randomSelect() {
		ArrayList<VideoSmartCutResultSegment> selected = new ArrayList<VideoSmartCutResultSegment>();
		if (canRandomSelect()) {
			if (candidateCutResults.size() == 0)
				resetCandidateResults();
			Integer count = candidateCutResults.size();
			if (count.intValue() > 0) {
				selected = candidateCutResults.get(0);
				candidateCutResults.remove(0);
			}
		} else if (candidateCutResults.size() != 0)
			selected = candidateCutResults.get(candidateCutResults.size() - 1);

		return selected;
	}

	public Boolean canRandomSelect() {
		return videoSmartCutProcessor.getSmartCutPathCount() > 1;
	}

}
