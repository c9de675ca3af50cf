/*
 * Offers every source that runs past the beat as a candidate cut, leaving the base class's mask
 * filter to decide which survive, so the tree can branch at every beat.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;

public class VideoSpliceStrategyIgnoreIFrame extends VideoSpliceStrategyForwardBase {
    private int beatSpeed;

    public VideoSpliceStrategyIgnoreIFrame(ArrayList<VideoSmartCutSrcInfo> videoSmartCutSrcInfos,
                                        ArrayList<Integer> musicRhythmPositions,
                                        int beatSpeed) {
        super(videoSmartCutSrcInfos, musicRhythmPositions);
        this.beatSpeed = beatSpeed;
    }

    @Override
    protected VideoSmartCutRhythmCreator acquireVideoSmartCutRhythmCreator() {
        return new VideoSmartCutBeatRhythmCreator(getTotalDuration(), beatSpeed, musicRhythmPositions);
    }

    /**
     * Roots get position 0. A child needs both its own source and the parent's source to run past
     * the beat; e.g. beat 3000 with a parent source of duration 2500 gives no children, and the
     * parent's path ends there.
     */
    @Override
    protected ArrayList<VideoSmartCutNodeForward> onCreateNodes(VideoSmartCutNodeForward parentNode, int posBeat) {
        ArrayList<VideoSmartCutNodeForward> res = new ArrayList<>();
        int curParentStartPos = parentNode == null ? 0 : parentNode.getStartPos();
        int totalDuration = getTotalDuration();

        for (VideoSmartCutSrcInfo srcInfo : videoSmartCutSrcInfos) {
            if (posBeat < srcInfo.duration) {
                // 往前前进的操作

                int nextPosBeat = parentNode == null ? 0 : posBeat;
                if (nextPosBeat == Integer.MAX_VALUE) {
                    continue;
                }

                if (parentNode == null || nextPosBeat < parentNode.getVideoSmartCutSrcInfo().duration) {
                    // 起始点不能超过或者等于
                    VideoSmartCutNodeForward newNode = createVideoSmartCutNode(srcInfo, nextPosBeat, parentNode);
                    res.add(newNode);
                }
            }
        }

        return res;
    }
}
