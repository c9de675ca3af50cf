/*
 * Plans music-timed video splices by searching backwards from the end of the output. Each source
 * is first prepared with the beat positions. The search then starts from nodes on the longest
 * sources. In each round, every open node gets one predecessor node per source that reaches past
 * its start, and the nodes are linked through nextNode and prevNodes. Nodes collect a path score
 * for switching source and for matching a person/non-person pattern, and open nodes are pruned by
 * average score. Paths that reach time zero are walked forward, merged into per-source segments,
 * scored, sorted and trimmed.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoSpliceStrategySearchPath extends VideoSpliceStrategyBase {
    /**
     * A node gains one point for using a different source than its next node, and one point for
     * matching the wanted person/non-person value.
     */
    static private final int SMARTCUT_NODE_SCORE_DIFF_SRC = 1;
    static private final int SMARTCUT_NODE_SCORE_MATCH_PERSON_SEG = 1;
    static private final int SMARTCUT_NODE_SCORE_TOTAL = (SMARTCUT_NODE_SCORE_DIFF_SRC + SMARTCUT_NODE_SCORE_MATCH_PERSON_SEG);

    static private final int MIDDLE_SMARTCUT_PATH_COUNT_MAX_THRESHOLD = 100;
    static private final int MIDDLE_SMARTCUT_PATH_COUNT_MIN_THRESHOLD = 5;

    /**
     * Segments at least this long want a person segment whatever the alternation says.
     */
    static private final int FORCE_PERSON_SEGMENT_DURATION_THRESHOLD = 3000;

    public VideoSpliceStrategySearchPath(ArrayList<VideoSmartCutSrcInfo> vvSmartCutSrcInfoList, ArrayList<Integer> musicRhythmPositionList) {
        super(vvSmartCutSrcInfoList, musicRhythmPositionList);
    }

    @Override
    public ArrayList<VideoSmartCutResultInfo> process() {

        for (VideoSmartCutSrcInfo videoSmartCutSrcInfo : this.videoSmartCutSrcInfos) {
            videoSmartCutSrcInfo.prepareWithMusicRhythmPositions(this.musicRhythmPositions);
        }

        ArrayList<VideoSmartCutNode> lastSearchNodeArray = this.createSmartCutNodes();

        return this.generateResultInfos(lastSearchNodeArray);
    }

    private ArrayList<VideoSmartCutNode> createSmartCutNodes() {
        // TODO: 这里看一下是遍历为主， 还是选择为主

        ArrayList<VideoSmartCutNode> pathNodeArray = new ArrayList<>();
        // Seed nodes end at the full duration of the longest source or sources and have no next
        // node.
        ArrayList<VideoSmartCutNode> prevNodeArray = createPrevNodesWithNextNode(null);
        // Breadth-first rounds: nodes starting at or before zero are finished paths and the rest
        // are expanded one beat further back. The loop ends once a round leaves no open nodes.
        while (true) {
            ArrayList<VideoSmartCutNode> curSearchNodeArray = new ArrayList<>();
            for (VideoSmartCutNode videoSmartCutNode : prevNodeArray) {
                // startPos is 0 when the chosen source had no earlier beat, so this node is the
                // first segment of a complete path.
                if (videoSmartCutNode.startPos <= 0) {
                    pathNodeArray.add(videoSmartCutNode);
                } else {
                    curSearchNodeArray.add(videoSmartCutNode);
                }
            }

            if (curSearchNodeArray.size() == 0) {
                break;
            }

            //路径剪枝
            if (curSearchNodeArray.size() > MIDDLE_SMARTCUT_PATH_COUNT_MAX_THRESHOLD) {
                // Caps open nodes at 100, because each round can multiply their number by up to
                // the source count.
                Collections.sort(curSearchNodeArray, new Comparator<VideoSmartCutNode>() {
                    @Override
                    public int compare(VideoSmartCutNode o1, VideoSmartCutNode o2) {
                        // Orders by average score per node, highest first, using
                        // cross-multiplication instead of division. For example, score 3 over 4
                        // nodes against score 2 over 2 nodes gives 6 against 8, so the second node
                        // (1.0) sorts before the first (0.75).
                        Integer leftValue = o1.pathScore * o2.pathLength;
                        Integer rightValue = o2.pathScore * o1.pathLength;
                        return rightValue.compareTo(leftValue);
                    }
                });

                // Removes from the tail so the indices still to visit stay valid, which leaves
                // indices 0 to 99.
                for (int index = curSearchNodeArray.size() - 1; index >= MIDDLE_SMARTCUT_PATH_COUNT_MAX_THRESHOLD; --index) {
                    curSearchNodeArray.remove(index);
                }
            }

            prevNodeArray = new ArrayList<>();
            for (VideoSmartCutNode videoSmartCutNode : curSearchNodeArray) {
                // Each call also stores the list it creates in that open node's prevNodes.
                prevNodeArray.addAll(createPrevNodesWithNextNode(videoSmartCutNode));
            }
        }

        return pathNodeArray;
    }

    private ArrayList<VideoSmartCutNode> createPrevNodesWithNextNode(final VideoSmartCutNode nextNode) {
        //find candidates videos
        ArrayList<VideoSmartCutSrcInfo> candidates = new ArrayList<>();
        // Seed case: the candidates are all sources tied for the greatest duration, and with no
        // sources the list stays empty.
        if (nextNode == null) {
            Integer maxVideoDuration = 0;
            for (VideoSmartCutSrcInfo videoSmartCutSrcInfo : this.videoSmartCutSrcInfos) {
                maxVideoDuration = videoSmartCutSrcInfo.duration >= maxVideoDuration ? videoSmartCutSrcInfo.duration : maxVideoDuration;
            }
            for (VideoSmartCutSrcInfo videoSmartCutSrcInfo : this.videoSmartCutSrcInfos) {
                if (videoSmartCutSrcInfo.duration == maxVideoDuration) {
                    candidates.add(videoSmartCutSrcInfo);
                }
            }
        } else {
            // A source qualifies only if its duration is greater than the next node's start.
            for (VideoSmartCutSrcInfo videoSmartCutSrcInfo : this.videoSmartCutSrcInfos) {
                if (videoSmartCutSrcInfo.duration > nextNode.startPos) {
                    candidates.add(videoSmartCutSrcInfo);
                }
            }
        }
        //create node by candidate video info
        ArrayList<VideoSmartCutNode> prevNodes = new ArrayList<>();
        VideoSmartCutSrcInfo nextInfo = (nextNode != null) ? nextNode.videoSmartCutSrcInfo : null;
        for (VideoSmartCutSrcInfo videoSmartCutSrcInfo : candidates) {

            Integer score = 0;

            // Switching source relative to the next node earns a point, while seed nodes get none
            // here.
            if ((nextInfo != null) && !videoSmartCutSrcInfo.equals(nextInfo)) {
                score += SMARTCUT_NODE_SCORE_DIFF_SRC;
            }

            Integer rhythmIndex;
            Integer rhythmPosition;
            // Seed nodes search from one past the last beat index and end at the source duration.
            // Other nodes end where the next node starts.
            if (nextNode == null) {
                rhythmIndex = this.musicRhythmPositions.size();
                rhythmPosition = videoSmartCutSrcInfo.duration;
            } else {
                rhythmIndex = nextNode.rhythmIndex;
                rhythmPosition = nextNode.startPos;
            }
            // True when the next node already sits on beat index 0, so no earlier beat can be
            // found and the new node starts at 0.
            Boolean isEndPoint = (rhythmIndex == 0);

            VideoRhythmInfo prevRhythmInfo = null;
            // Walks back to the nearest beat index for which this source has rhythm info, e.g.
            // from 5, skipping a missing 4, to land on 3. If none is found, rhythmIndex ends at 0
            // and prevRhythmInfo stays null.
            while (rhythmIndex > 0 && prevRhythmInfo == null) {
                rhythmIndex--;
                prevRhythmInfo = videoSmartCutSrcInfo.findVideoRhythmInfoByRhythmIndex(rhythmIndex);
            }

            Range segmentRange = new Range();
            // A beat at 2000 with an end of 5000 gives location 2000 and length 3000. Without a
            // beat, the range keeps its defaults.
            if (prevRhythmInfo != null) {
                segmentRange.location = prevRhythmInfo.rhythmPosition;
                segmentRange.length = rhythmPosition - prevRhythmInfo.rhythmPosition;
            }

            Boolean personSegment = videoSmartCutSrcInfo.checkPersonSegment(segmentRange);

            if (nextNode == null) {
                if (personSegment) {
                    score += SMARTCUT_NODE_SCORE_MATCH_PERSON_SEG;
                }
            } else {
                // Non-seed nodes can earn the person point only when a beat was found or the next
                // node is on the first beat.
                if (prevRhythmInfo != null || isEndPoint) {

                    // The wanted value is the opposite of the next node's person flag, but it is
                    // forced to true on the first beat or when the segment is at least 3000 long.
                    Boolean lastPersonSegment = isEndPoint ? true : !nextNode.personSegment;
                    if (lastPersonSegment || segmentRange.length >= FORCE_PERSON_SEGMENT_DURATION_THRESHOLD) {
                        lastPersonSegment = true;
                    }

                    if (personSegment == lastPersonSegment) {
                        score += SMARTCUT_NODE_SCORE_MATCH_PERSON_SEG;
                    }
                }
            }

            VideoSmartCutNode newNode = new VideoSmartCutNode();
            newNode.rhythmIndex = rhythmIndex;
            newNode.videoSmartCutSrcInfo = videoSmartCutSrcInfo;
            // Without an earlier beat, the node covers from 0, which marks its path as complete.
            if (prevRhythmInfo != null) {
                newNode.startPos = prevRhythmInfo.rhythmPosition;
            } else {
                newNode.startPos = 0;
            }
            // endPos equals the next node's startPos, so consecutive nodes in a path are
            // contiguous.
            newNode.endPos = rhythmPosition;
            newNode.personSegment = personSegment;
            newNode.nextNode = nextNode;
            if (nextNode == null) {
                newNode.pathScore = score;
                newNode.pathLength = 1;
            } else {
                // Score and length add up from this node to the seed node, and the pruning
                // comparator compares their ratio.
                newNode.pathScore = nextNode.pathScore + score;
                newNode.pathLength = nextNode.pathLength + 1;
            }

            prevNodes.add(newNode);
        }
        if (nextNode != null) {
            nextNode.prevNodes = prevNodes;
        }

        return prevNodes;
    }


    private ArrayList<VideoSmartCutResultInfo> generateResultInfos(ArrayList<VideoSmartCutNode> videoSmartCutNodePaths) {
        ArrayList<VideoSmartCutResultInfo> resultInfos = new ArrayList<>();
        // Each input node starts a complete path, and following nextNode walks it forward to the
        // seed node.
        for (VideoSmartCutNode videoSmartCutNode : videoSmartCutNodePaths) {
            //compose nodes into segment
            ArrayList<VideoSmartCutResultSegment> segments = new ArrayList<>();

            VideoSmartCutNode curNode = videoSmartCutNode;
            while (curNode != null) {

                VideoSmartCutResultSegment prevSegment = (segments.size() == 0) ? null : segments.get(segments.size() - 1);


                // Consecutive nodes on the same source video merge by extending the end. For
                // example, A 0-2000, A 2000-4000 and B 4000-6000 become A 0-4000 and B 4000-6000.
                if (prevSegment != null && prevSegment.getSrcVideoInfo().equals(curNode.videoSmartCutSrcInfo.getSrcVideoInfo())) {
                    //extend last segment end sec
                    prevSegment.setEndPos(curNode.endPos);
                } else {
                    //new segment
                    VideoSmartCutResultSegment currentSegment = new VideoSmartCutResultSegment(curNode.videoSmartCutSrcInfo.getSrcVideoInfo(), curNode.startPos, curNode.endPos);
                    segments.add(currentSegment);
                }

                curNode = curNode.nextNode;
            }

            if (segments != null) {
                resultInfos.add(new VideoSmartCutResultInfo(segments));
            }
        }

        for (VideoSmartCutResultInfo resultInfo : resultInfos) {
            // Scores must exist before the sort, which orders by mscore, highest first.
            resultInfo.calcScoreWithVideoSmartCutSrcInfos(this.videoSmartCutSrcInfos);
        }
        Collections.sort(resultInfos, new Comparator<VideoSmartCutResultInfo>() {
            @Override
            public int compare(VideoSmartCutResultInfo o1, VideoSmartCutResultInfo o2) {
                Integer leftValue = o1.mscore;
                Integer rightValue = o2.mscore;
                return rightValue.compareTo(leftValue);
            }
        });
        // Keeps only the best maxCandidatePathCount results, removing them from the tail.
        if (resultInfos.size() > this.maxCandidatePathCount) {
            for (int index = resultInfos.size() - 1; index >= this.maxCandidatePathCount; --index) {
                resultInfos.remove(index);
            }
        }


        //clip results with no score
        Integer cutIndex = Integer.MAX_VALUE;
        // The first zero-score result and everything after it are dropped, e.g. scores 7, 5, 0, 0
        // leave 7 and 5. If the very first result scores zero, the list is kept whole.
        for (int index = 0; index < resultInfos.size(); ++index) {
            if (resultInfos.get(index).mscore == 0) {
                cutIndex = index;
                break;
            }
        }

        if (cutIndex != Integer.MAX_VALUE && cutIndex != 0) {
            for (int index = resultInfos.size() - 1; index >= cutIndex; --index) {
                resultInfos.remove(index);
            }
        }

        return resultInfos;

    }

    /**
     * A search tree node: one source's stretch between two beats, linked to the node after it in
     * the output and to the alternatives created before it.
     */
    public static class VideoSmartCutNode {
        VideoSmartCutSrcInfo videoSmartCutSrcInfo;
        /**
         * Beat index this node starts on (0 when no earlier beat exists); predecessor searches
         * step back from here.
         */
        int rhythmIndex;
        int startPos;
        int endPos;
        Boolean personSegment;

        ArrayList<VideoSmartCutNode> prevNodes;
        VideoSmartCutNode nextNode;

        /**
         * Sum of scores and count of nodes from this node through to the seed node.
         */
        int pathScore;
        int pathLength;
    }
}
