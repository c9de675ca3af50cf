/*
 * Chooses, for every beat of a music rhythm, which source video supplies the next cut, and grows
 * one random chain of cuts from each starting source. On the first rhythm pass onBeforeProcess
 * picks a preferred opening source, a preferred closing source and the beat where the closing
 * source starts. onCreateNodes then puts the opening source first among the roots and forces the
 * closing source at that beat. Every other beat takes one random source that is long enough and
 * not yet used in the current round of the path, and the forward base class turns the chains into
 * results.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;
import java.util.Random;

public class VideoSpliceStrategyCombPlan extends VideoSpliceStrategyForwardBase {
    /**
     * Source with the largest person-segment length before the first nonzero beat; set only on the
     * first pass and read only while bestPathProcessed is false.
     */
    private VideoSmartCutSrcInfo recHeaderSrcInfo = null;
    private VideoSmartCutSrcInfo recTailSrcInfo = null;
    /**
     * Beat at which recTailSrcInfo is forced; it and recTailSrcInfo persist into later passes and,
     * unlike the opening choice, are not gated by bestPathProcessed.
     */
    private int tailRhythmPos = 0;
    /**
     * False during the first pass and true after it, so the opening preference only shapes the
     * first tree.
     */
    private boolean bestPathProcessed = false;
    /**
     * Seeded from the clock, so the chosen candidates differ between runs.
     */
    private Random rand = new Random(System.currentTimeMillis());

    private int beatSpeed;

    public VideoSpliceStrategyCombPlan(ArrayList<VideoSmartCutSrcInfo> videoSmartCutSrcInfos,
                                       ArrayList<Integer> musicRhythmPositions,
                                       int beatSpeed) {
        super(videoSmartCutSrcInfos, musicRhythmPositions);
        this.beatSpeed = beatSpeed;
    }

    /**
     * Runs before each rhythm pass, but only the first pass computes the preferred sources. Ties
     * keep the earlier source because the comparisons are strict, and a source whose
     * person-segment length is 0 is never picked.
     */
    @Override
    protected void onBeforeProcess(boolean isFirstPath, ArrayList<Integer> curMusicRhythmPositions) {
        if (isFirstPath) {
            int headerBeatPos = 0;
            int tailBeatPos = 0;
            if (curMusicRhythmPositions.size() > 0) {
                int beatSize = curMusicRhythmPositions.size();
                int beat = 0;

                // The header beat is the first nonzero position; position 0 is where the roots
                // start, not a cut.
                for (int i = 0; i < beatSize; ++i) {
                    beat = curMusicRhythmPositions.get(i);
                    if (beat != 0) {
                        headerBeatPos = beat;
                        break;
                    }
                }

                if (headerBeatPos > 0) {
                    int maxHeaderSegmentLength = 0;
                    VideoSmartCutSrcInfo headerSrcInfo = null;

                    for (VideoSmartCutSrcInfo srcInfo : videoSmartCutSrcInfos) {
                        // The source must run past the header beat to fill the whole opening
                        // segment from 0.
                        if (headerBeatPos < srcInfo.duration) {
                            int onceMaxHeadSegmentLength = srcInfo.getPersonSegmentLength(new Range(0, headerBeatPos));
                            if (onceMaxHeadSegmentLength > maxHeaderSegmentLength) {
                                maxHeaderSegmentLength = onceMaxHeadSegmentLength;
                                headerSrcInfo = srcInfo;
                            }
                        }
                    }

                    recHeaderSrcInfo = headerSrcInfo;
                }

                // Scans from the end for the last beat before totalDuration; e.g. beats 0, 2000,
                // 4000, 6000 with totalDuration 5000 give tail beat 4000.
                for (int i = 0; i < beatSize; ++i) {
                    beat = curMusicRhythmPositions.get(beatSize - 1 - i);
                    if (beat < totalDuration) {
                        tailBeatPos = beat;
                        break;
                    }
                }

                if (tailBeatPos > 0) {
                    int maxTailSegmentLength = 0;
                    VideoSmartCutSrcInfo tailSrcInfo = null;

                    for (VideoSmartCutSrcInfo srcInfo : videoSmartCutSrcInfos) {
                        // Only sources that, within the bias, cover the whole total duration can
                        // carry the video to the end from the tail beat.
                        if ((srcInfo.duration + VideoSpliceStrategyForwardBase.SMARTCUT_TOTAL_DURATION_BIAS) >= totalDuration) {
                            if (tailBeatPos < srcInfo.duration) {
                                // Measured from the tail beat over the remaining duration of the
                                // source.
                                int onceMaxTailSegmentLength = srcInfo.getPersonSegmentLength(new Range(tailBeatPos, srcInfo.duration - tailBeatPos));
                                if (onceMaxTailSegmentLength > maxTailSegmentLength) {
                                    maxTailSegmentLength = onceMaxTailSegmentLength;
                                    tailSrcInfo = srcInfo;
                                }
                            }
                        }
                    }

                    recTailSrcInfo = tailSrcInfo;
                    // Stored even when no source qualified; a null recTailSrcInfo makes
                    // onCreateNodes skip the forced tail.
                    tailRhythmPos = tailBeatPos;
                }
            }
        }

        bestPathProcessed = !isFirstPath;
    }

    /**
     * Roots are one node per source at position 0. Children are at most one node chosen at random,
     * so each root grows a single chain and a pass yields one path per root that survives
     * filtering.
     */
    @Override
    protected ArrayList<VideoSmartCutNodeForward> onCreateNodes(VideoSmartCutNodeForward parentNode, int posBeat) {
        ArrayList<VideoSmartCutNodeForward> res = new ArrayList<>();
        if (parentNode == null) {
            for (VideoSmartCutSrcInfo srcInfo : videoSmartCutSrcInfos) {
                VideoSmartCutNodeForward node = createVideoSmartCutNode(srcInfo, 0, parentNode);
                boolean isIntro = false;
                if (!bestPathProcessed && (recHeaderSrcInfo != null && recHeaderSrcInfo.equals(srcInfo))) {
                    isIntro = true;
                }
                if (!isIntro) {
                    res.add(node);
                } else {
                    // The preferred opening source goes first so its path comes first in the
                    // results, which process trims from the end when maxCandidatePathCount is
                    // exceeded.
                    res.add(0, node);
                }
            }
        } else {
            // A parent whose source ends at or before this beat cannot reach the cut, so it gets
            // no child and its path ends here.
            if (posBeat < parentNode.getVideoSmartCutSrcInfo().duration) {
                ArrayList<VideoSmartCutSrcInfo> chargedSrcInfos = new ArrayList<>();
                // At the tail beat the preferred closing source is the only candidate, unless the
                // parent already plays it; then the normal selection runs, which excludes the
                // parent's own video.
                if (tailRhythmPos == posBeat && recTailSrcInfo != null && !parentNode.getVideoSmartCutSrcInfo().equals(recTailSrcInfo)) {
                    chargedSrcInfos.add(recTailSrcInfo);
                } else {
                    //第一步，所有满足posBeat < videoDuration的视频
                    ArrayList<VideoSmartCutSrcInfo> orginSmartCutSrcInfos = new ArrayList<>();
                    for (VideoSmartCutSrcInfo srcInfo : videoSmartCutSrcInfos) {
                        if (posBeat < srcInfo.duration) {
                            orginSmartCutSrcInfos.add(srcInfo);
                        }
                    }

                    int orginMask = 0;
                    for (VideoSmartCutSrcInfo srcInfo : orginSmartCutSrcInfos) {
                        orginMask |= getVideoIndexMaskOfSrcInfo(srcInfo);
                    }

                    // 分析当前mask是否已经满了
                    int masked = parentNode.getNodePathMask();
                    // When every eligible source is already in the path mask a new round starts:
                    // e.g. eligible masks 1|2|4 = 7 and path mask 7 set masked to 0, so all but
                    // the parent's video qualify again.
                    if ((masked & orginMask) == orginMask) {
                        masked = 0;
                    }

                    //第二步，在这些视频里面找到没有使用过的
                    for (VideoSmartCutSrcInfo srcInfo : orginSmartCutSrcInfos) {
                        int onceMask = getVideoIndexMaskOfSrcInfo(srcInfo);
                        if (((masked | parentNode.getVideoIndexMask()) & onceMask) == 0) {
                            chargedSrcInfos.add(srcInfo);
                        }
                    }
                }

                {
                    // 选一个候选菜单加入到拍子计划中
                    int chargedSize = chargedSrcInfos.size();
                    if (chargedSize > 0) {
                        // With no candidate the parent stays a leaf; the base class's createNodes
                        // filters the chosen node once more by masks.
                        int selectIndex = rand.nextInt(chargedSize);

                        VideoSmartCutSrcInfo selectSrcInfo = chargedSrcInfos.get(selectIndex);
                        VideoSmartCutNodeForward newNode = createVideoSmartCutNode(selectSrcInfo, posBeat, parentNode);
                        res.add(newNode);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Rhythm passes come from a beat rhythm creator built from the total duration, beatSpeed and
     * the original beat list.
     */
    @Override
    protected VideoSmartCutRhythmCreator acquireVideoSmartCutRhythmCreator() {
        return new VideoSmartCutBeatRhythmCreator(getTotalDuration(), beatSpeed, musicRhythmPositions);
    }
}
