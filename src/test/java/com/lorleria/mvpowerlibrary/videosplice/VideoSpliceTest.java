/*
 * Plain JUnit tests of smart-cut planning. The beat rhythm creator must first return the music's
 * own beats and then generated positions spaced at least the minimum segment interval apart.
 * VideoSplice must turn two 6000 ms sources and two beats into cut paths whose neighbouring
 * segments come from different sources and whose total length stays within the allowed bias of
 * 6000 ms.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorleria.mvpowerlibrary.media.MVPSimpleSourceVideoInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoSpliceTest {

    /**
     * Adds an I-frame every 500 ms from 0 up to, but not including, the duration; for example 6000
     * gives 0, 500, ..., 5500, twelve entries. The range list is left empty.
     */
    private static VideoSmartCutSrcInfo source(String path, int durationMS) {
        ArrayList<Integer> iframes = new ArrayList<>();
        for (int pos = 0; pos < durationMS; pos += 500) {
            iframes.add(pos);
        }
        return new VideoSmartCutSrcInfo(new MVPSimpleSourceVideoInfo(path, 0), durationMS, iframes, new ArrayList<Range>());
    }

    @Test
    public void beatRhythmCreatorGivesTheMusicBeatsFirstThenGeneratedOnes() {
        ArrayList<Integer> beats = new ArrayList<>(Arrays.asList(2000, 4000));
        VideoSmartCutBeatRhythmCreator creator = new VideoSmartCutBeatRhythmCreator(9000,
                VideoSmartCutRhythmCreator.SMARTCUT_BEATSPEED_MIDDLE, beats);
        assertEquals(beats, creator.nextRhythmPositions());

        // The second call gives generated positions. Each must be at least the minimum interval
        // after the previous one, counting from 0, and must lie below 9000. The last one must also
        // leave that interval before 9000.
        ArrayList<Integer> generated = creator.nextRhythmPositions();
        int last = 0;
        for (int beat : generated) {
            assertTrue(beat - last >= VideoSpliceStrategyBase.SMARTCUT_SEGMENT_MIN_INTERVAL);
            assertTrue(beat < 9000);
            last = beat;
        }
        assertTrue(9000 - last >= VideoSpliceStrategyBase.SMARTCUT_SEGMENT_MIN_INTERVAL);
    }

    @Test(timeout = 10000)
    public void combPlanCutsSourcesToTheBeats() {
        ArrayList<VideoSmartCutSrcInfo> sources = new ArrayList<>();
        sources.add(source("a.mp4", 6000));
        sources.add(source("b.mp4", 6000));
        ArrayList<Integer> beats = new ArrayList<>(Arrays.asList(2000, 4000));
        VideoSplice splice = new VideoSplice(sources, beats);
        // process must run before any path can be read.
        splice.process();

        assertTrue(splice.getSmartCutPathCount() > 0);
        // Cuts at 2000 and 4000 split 6000 ms into three segments on the first path.
        assertEquals(3, splice.getSmartCutPathAtIndex(0).size());
        for (int p = 0; p < splice.getSmartCutPathCount(); p++) {
            ArrayList<VideoSmartCutResultSegment> path = splice.getSmartCutPathAtIndex(p);
            int timeline = 0;
            for (int i = 0; i < path.size(); i++) {
                VideoSmartCutResultSegment seg = path.get(i);
                // Each segment must be a non-empty span inside the 6000 ms source.
                assertTrue(seg.startPos >= 0 && seg.endPos > seg.startPos && seg.endPos <= 6000);
                if (i > 0) {
                    // Segments next to each other must refer to different source info objects.
                    assertNotSame(path.get(i - 1).getSrcVideoInfo(), seg.getSrcVideoInfo());
                    if (p == 0) { // the first paths follow the music's own beats, later ones generated beats
                        assertTrue("cut on a beat: " + timeline, beats.contains(timeline));
                    }
                }
                // timeline is where the next segment begins in the output, as the sum of the range
                // lengths so far; for example, after a first segment of 2000 ms the next cut must
                // be at 2000.
                timeline += seg.getVideoRange().length;
            }
            // The path's total length may miss 6000 ms by no more than the allowed bias.
            assertTrue(Math.abs(6000 - timeline) <= VideoSpliceStrategyForwardBase.SMARTCUT_TOTAL_DURATION_BIAS);
        }
    }
}
