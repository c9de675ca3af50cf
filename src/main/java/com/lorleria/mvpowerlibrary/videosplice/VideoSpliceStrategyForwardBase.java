/*
 * Builds candidate edit paths that cut between source videos on music beats, leaving the choice of
 * candidate sources to subclasses. process asks a rhythm creator for one beat list per pass, calls
 * onBeforeProcess, then grows a tree one layer per beat. createNodes wraps the subclass's
 * onCreateNodes and filters candidates with bit masks, so a path never repeats the previous video
 * and uses every eligible source before reusing one. Each root-to-leaf chain becomes a list of
 * segments, which generateResultInfos checks against the total duration and merges. Passes stop
 * when the rhythm creator runs out or the result count passes maxCandidatePathCount.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;

import java.util.ArrayList;

public abstract class VideoSpliceStrategyForwardBase extends VideoSpliceStrategyBase {
    /**
     * Tolerance added to a source's duration or a segment's end when testing whether it reaches
     * the total duration.
     */
    public static final int SMARTCUT_TOTAL_DURATION_BIAS = 200;

    protected abstract ArrayList<VideoSmartCutNodeForward> onCreateNodes(VideoSmartCutNodeForward parentNode, int posBeat);

    protected abstract VideoSmartCutRhythmCreator acquireVideoSmartCutRhythmCreator();

    public VideoSpliceStrategyForwardBase(ArrayList<VideoSmartCutSrcInfo> videoSmartCutSrcInfos,
                                          ArrayList<Integer> musicRhythmPositions) {
        super(videoSmartCutSrcInfos, musicRhythmPositions);
    }

    /**
     * Results of every pass are appended in order, so earlier passes and earlier roots are the
     * ones kept when the list is trimmed.
     */
    @Override
    public ArrayList<VideoSmartCutResultInfo> process() {
        ArrayList<VideoSmartCutResultInfo> res = new ArrayList<>();
        VideoSmartCutRhythmCreator rhythmCreator = acquireVideoSmartCutRhythmCreator();
        boolean isFirstSplicePath = true;

        while (rhythmCreator.hasNext()) {
            ArrayList<Integer> curMusicRhythmPositions = rhythmCreator.nextRhythmPositions();
            onBeforeProcess(isFirstSplicePath, curMusicRhythmPositions);
            // Roots all start at position 0 with no parent.
            ArrayList<VideoSmartCutNodeForward> headerNodes = createNodes(null, 0);
            ArrayList<VideoSmartCutNodeForward> parentNodes = headerNodes;

            for (int i = 0; i < curMusicRhythmPositions.size(); ++i) {
                int beat = curMusicRhythmPositions.get(i);

                // Beat 0 is the roots' start, not a cut.
                if (beat == 0) {
                    continue;
                }

                ArrayList<VideoSmartCutNodeForward> onceChildNodes = new ArrayList<>();

                for (VideoSmartCutNodeForward parentNode : parentNodes) {
                    ArrayList<VideoSmartCutNodeForward> childNodes = createNodes(parentNode, beat);
                    int size = childNodes.size();

                    if (size > 0) {
                        // Children are linked only when there are some; a parent left with null
                        // nextNodes becomes a leaf whose segment runs to its source's end.
                        parentNode.nextNodes = childNodes;
                        onceChildNodes.addAll(childNodes);
                    }
                }

                // If no parent in this layer got a child, later beats are skipped; the tree built
                // so far still becomes paths.
                if (onceChildNodes.size() == 0) {
                    break;
                }

                parentNodes = onceChildNodes;
            }

            res.addAll(generateResultInfos(headerNodes, curMusicRhythmPositions));

            // Trims to exactly maxCandidatePathCount and stops: e.g. limit 5 and 8 results remove
            // indices 7, 6 and 5. A count equal to the limit does not stop the loop.
            if (res.size() > maxCandidatePathCount) {
                for (int i = res.size() - 1; i >= maxCandidatePathCount; --i) {
                    res.remove(i);
                }

                break;
            }

            isFirstSplicePath = false;
        }

        return res;
    }

    /**
     * Keeps a candidate only if its bit is neither the parent's video nor in the parent's path
     * mask, then sets its path mask to the parent's mask plus its own bit. When the parent's mask
     * already holds every candidate bit it is cleared in place first, starting a new round; an
     * empty candidate list also clears it. Example with source bits 1, 2, 4: parent video 2 with
     * path mask 3 keeps only 4 (mask 7); below that node 7 covers all, so 1 and 2 are kept with
     * masks 1 and 2.
     */
    private ArrayList<VideoSmartCutNodeForward> createNodes(VideoSmartCutNodeForward parentNode, int posBeat) {
        ArrayList<VideoSmartCutNodeForward> res = new ArrayList<>();
        ArrayList<VideoSmartCutNodeForward> nodes = onCreateNodes(parentNode, posBeat);
        int orginMask = 0;

        for (VideoSmartCutNodeForward node : nodes) {
            orginMask |= node.videoIndexMask;
        }

        // 分析当前mask是否已经满了
        int masked = 0;
        int prevVideo = 0;
        // Roots have no parent, so nothing is excluded and each root's path mask is just its own
        // bit.
        if (parentNode != null) {
            if ((parentNode.nodePathMask & orginMask) == orginMask) {

                parentNode.nodePathMask = 0;
            }

            masked = parentNode.nodePathMask;
            prevVideo = parentNode.videoIndexMask;
        }


        for (VideoSmartCutNodeForward node : nodes) {
            if (((masked | prevVideo) & node.videoIndexMask) == 0) {
                node.nodePathMask = masked | node.videoIndexMask;
                res.add(node);
            }
        }

        return res;
    }

    /**
     * A path whose last segment end plus the bias falls short of the total duration is dropped,
     * unless the segment before it comes from a source long enough to finish the video; then the
     * last segment is removed and the previous one stretched to its source's full duration. With
     * total 10000, a last segment ending at 9700 gives 9900 and fails; ending at 9850 gives 10050
     * and passes.
     */
    private ArrayList<VideoSmartCutResultInfo> generateResultInfos(ArrayList<VideoSmartCutNodeForward> headerNodes,
                                                                   ArrayList<Integer> curMusicRhythmPositions) {
        ArrayList<VideoSmartCutPathForward> paths = VideoSmartCutPathForward.createPaths(headerNodes);
        ArrayList<VideoSmartCutResultInfo> res = new ArrayList<>();
        int totalDuration = getTotalDuration();

        for (VideoSmartCutPathForward path : paths) {
            ArrayList<VideoSmartCutResultSegment> segments = path.smartCutSegments;
            int segmentCount = segments.size();

            if (segmentCount > 0) {
                boolean convertCurrentPath = true;
                VideoSmartCutResultSegment lastSegement = segments.get(segmentCount - 1);
                Range segmentRange = lastSegement.getVideoRange();
                int joinRange = segmentRange.getMaxRange() + VideoSpliceStrategyForwardBase.SMARTCUT_TOTAL_DURATION_BIAS;

                if (joinRange < totalDuration) {
                    if (segmentCount > 1) {
                        VideoSmartCutResultSegment twoLastSegment = segments.get(segmentCount - 2);
                        VideoSmartCutSrcInfo twoLastSrcInfo = findVideoSmartCutSrcInfo(twoLastSegment.getSrcVideoInfo());
                        if (twoLastSrcInfo != null && ((twoLastSrcInfo.duration + VideoSpliceStrategyForwardBase.SMARTCUT_TOTAL_DURATION_BIAS) >= totalDuration)) {
                            // A true flag means the continue below drops the path; here it is kept
                            // in its shortened form.
                            convertCurrentPath = false;
                            segments.remove(segmentCount - 1);
                            twoLastSegment.setEndPos(twoLastSrcInfo.duration);
                        }
                    }

                    if (convertCurrentPath) {
                        continue;
                    }
                }

                VideoSmartCutResultSegment lastSmartCutResultSegment = null;
                ArrayList<VideoSmartCutResultSegment> mergedSegments = new ArrayList<>();

                // Consecutive segments from equal sources are folded into the first one, whose end
                // moves to the later segment's end.
                for (VideoSmartCutResultSegment segment : segments) {
                    if (lastSmartCutResultSegment != null && lastSmartCutResultSegment.getSrcVideoInfo().equals(segment.getSrcVideoInfo())) {
                        lastSmartCutResultSegment.setEndPos(segment.getVideoRange().getMaxRange());
                    } else {
                        mergedSegments.add(segment);
                        lastSmartCutResultSegment = segment;
                    }
                }

                VideoSmartCutResultInfo resultInfo = new VideoSmartCutResultInfo(mergedSegments);
                // Each result keeps the beat list of the pass it came from.
                resultInfo.setMusicRhythmPositions(curMusicRhythmPositions);
                res.add(resultInfo);
            }
        }

        return res;
    }

    /**
     * Returns the single bit for the source's index in videoSmartCutSrcInfos, first match by
     * equals; e.g. index 2 gives 4, and a source not in the list gives 0.
     */
    protected int getVideoIndexMaskOfSrcInfo(VideoSmartCutSrcInfo srcInfo) {
        int mask = 0;

        for (int i = 0; i < videoSmartCutSrcInfos.size(); ++i) {
            VideoSmartCutSrcInfo once = videoSmartCutSrcInfos.get(i);
            if (once.equals(srcInfo)) {
                mask = (1 << i);
                break;
            }
        }

        return mask;
    }

    /**
     * Matches by video path string rather than by object; returns null for a null target or when
     * no source's path matches.
     */
    protected VideoSmartCutSrcInfo findVideoSmartCutSrcInfo(MVPSourceVideoInfo taget) {
        if (taget != null) {
            for (int i = 0; i < videoSmartCutSrcInfos.size(); ++i) {
                VideoSmartCutSrcInfo srcInfo = videoSmartCutSrcInfos.get(i);
                if (srcInfo.getSrcVideoInfo().getVideoPath().equals(taget.getVideoPath())) {
                    return srcInfo;
                }
            }

            return null;
        }

        return null;
    }


    /**
     * The start position is both the cut point on the music timeline and the offset into the
     * source, as the segments built from nodes show.
     */
    protected VideoSmartCutNodeForward createVideoSmartCutNode(VideoSmartCutSrcInfo selectSrcInfo,
                                                               int startPos,
                                                               VideoSmartCutNodeForward lastNode) {
        int videoIndexMask = getVideoIndexMaskOfSrcInfo(selectSrcInfo);
        VideoSmartCutNodeForward newNode = new VideoSmartCutNodeForward(selectSrcInfo,
                videoIndexMask, startPos,
                lastNode, selectSrcInfo.videotype);
        return newNode;
    }


    /**
     * Hook run before each pass with that pass's beat list; does nothing by default.
     */
    protected void onBeforeProcess(boolean isFirstSplicePath, ArrayList<Integer> curMusicRhythmPositions) {

    }


    /**
     * One cut in the tree: a source starting at startPos, linked back to its parent and forward to
     * its children.
     */
    public static class VideoSmartCutNodeForward {
        private int videoIndexMask;
        /**
         * Bits of the sources used in the current round along the path up to this node; set by
         * createNodes and cleared there when this node, as a parent, has used every candidate.
         */
        private int nodePathMask = 0;
        private int startPos;
        private VideoSmartCutSrcInfo videoSmartCutSrcInfo;
        private VideoSmartCutNodeForward prevNode;
        /**
         * Null on leaves; process sets it only when createNodes returns children.
         */
        public ArrayList<VideoSmartCutNodeForward> nextNodes;
        private int videoType;


        public VideoSmartCutNodeForward(VideoSmartCutSrcInfo videoSmartCutSrcInfo, int videoIndexMask,
                                        int startPos, VideoSmartCutNodeForward prevNode, int videoType) {
            this.videoSmartCutSrcInfo = videoSmartCutSrcInfo;
            this.videoIndexMask = videoIndexMask;
            this.startPos = startPos;
            this.prevNode = prevNode;
            this.videoType = videoType;
        }

        public int getStartPos() {
            return startPos;
        }

        public VideoSmartCutSrcInfo getVideoSmartCutSrcInfo() {
            return videoSmartCutSrcInfo;
        }

        public int getNodePathMask() {
            return nodePathMask;
        }

        public int getVideoIndexMask() {
            return videoIndexMask;
        }

    }


    /**
     * A partial segment list from a root down to some node, extended as createPaths recurses.
     */
    public static class VideoSmartCutPathForward {
        private ArrayList<VideoSmartCutResultSegment> smartCutSegments;

        public VideoSmartCutPathForward(ArrayList<VideoSmartCutResultSegment> smartCutSegments) {
            if (smartCutSegments == null) {
                this.smartCutSegments = new ArrayList<>();
            } else {
                this.smartCutSegments = smartCutSegments;
            }
        }

        /**
         * Depth-first: each child adds a segment from this node's start to the child's start and
         * recurses on a copy of the list, so sibling paths share no list. A leaf adds a segment
         * running to its source's full duration, so a chain of n nodes yields n segments.
         */
        private ArrayList<VideoSmartCutPathForward> createPaths(VideoSmartCutNodeForward headerNode) {
            ArrayList<VideoSmartCutPathForward> res = new ArrayList<>();
            if (headerNode.nextNodes == null || headerNode.nextNodes.size() == 0) {
                VideoSmartCutResultSegment smartCutResultSegment = new VideoSmartCutResultSegment(headerNode.videoSmartCutSrcInfo.getSrcVideoInfo(), headerNode.startPos, headerNode.videoSmartCutSrcInfo.duration);
                ArrayList<VideoSmartCutResultSegment> tempSegments = new ArrayList<>(smartCutSegments);
                tempSegments.add(smartCutResultSegment);
                res.add(new VideoSmartCutPathForward(tempSegments));
            } else {
                for (VideoSmartCutNodeForward childNode : headerNode.nextNodes) {
                    VideoSmartCutResultSegment smartCutResultSegment = new VideoSmartCutResultSegment(headerNode.videoSmartCutSrcInfo.getSrcVideoInfo(), headerNode.startPos, childNode.startPos);
                    ArrayList<VideoSmartCutResultSegment> tempSegments = new ArrayList<>(smartCutSegments);
                    tempSegments.add(smartCutResultSegment);

                    VideoSmartCutPathForward path = new VideoSmartCutPathForward(tempSegments);
                    ArrayList<VideoSmartCutPathForward> childIntroPaths = path.createPaths(childNode);
                    if (childIntroPaths != null) {
                        res.addAll(childIntroPaths);
                    }
                }
            }
            return res;
        }


        /**
         * Starts an empty path at each root; one path comes out per leaf across all trees.
         */
        public static ArrayList<VideoSmartCutPathForward> createPaths(ArrayList<VideoSmartCutNodeForward> smartCutNodes) {
            ArrayList<VideoSmartCutPathForward> res = new ArrayList<>();

            for (VideoSmartCutNodeForward node : smartCutNodes) {
                VideoSmartCutPathForward path = new VideoSmartCutPathForward(null);
                ArrayList<VideoSmartCutPathForward> childIntroPaths = path.createPaths(node);
                if (childIntroPaths != null) {
                    res.addAll(childIntroPaths);
                }
            }
            return res;
        }
    }
}
