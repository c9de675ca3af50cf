/*
 * Records preview segments with PreviewRecordSession into a temporary folder, using 64x64 settings
 * that leave segments unmerged and require each to last at least 1000 ms. The recordSegment helper
 * starts a recording and feeds one frame so the recorder creates its file. It finds that new .mp4
 * by comparing folder listings, registers a duration for it with the shadow metadata retriever,
 * then feeds more frames, stops and waits on the main looper for exactly one new listener result.
 * The tests check the segment list sent with the latest result, merging, dropping a segment that
 * is too short, and refusing to record once the time limit is nearly used up.
 */
package com.lorleria.mvpowerlibrary.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.lorleria.mvpowerlibrary.media.PassThroughEncoders;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreviewRecordSessionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File folder;
    private PreviewRecordSession session;
    /**
     * Every listener result in arrival order; its size tells recordSegment when the next result
     * has come.
     */
    private final List<MVEVideoRecordListener.VideoRecordResult> results = new ArrayList<>();
    /**
     * Info sent with the most recent result, holding the session's current segment list.
     */
    private MVERecordVideoInfo lastInfo;

    @Before
    public void setUp() throws Exception {
        // an H.264 encoder that takes planar YUV, and an AAC one; both pass their input through
        PassThroughEncoders.install(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

        folder = tmp.newFolder("record");
        MVERecordSetting setting = new MVERecordSetting.Builder(64, 64, folder.getPath())
                .autoMergeVideoSegments(false).minRecordSegmentDurationMS(1000).build();
        session = new PreviewRecordSession(RuntimeEnvironment.getApplication(), setting, null);
    }

    private final MVEVideoRecordListener listener = (result, info, max) -> {
        results.add(result);
        lastInfo = info;
    };

    /** records one segment of original sound; the platform reports durationMS for the file written */
    private String recordSegment(OriginalAudioPlayer player, String durationMS) throws Exception {
        // Listing taken before starting, so the new segment file can be told apart from earlier
        // ones.
        Set<String> before = new HashSet<>(listNames());
        int expected = results.size() + 1;
        // Both the work model and the player get 15000 ms; startRecordVideo returns true even when
        // it then reports ReachEnd, as the last test shows.
        assertTrue(session.startRecordVideo(new MVEWorkModelOriginal(15000), player, 1.0, listener, null));
        long ts = 0;
        // This first frame is what makes the segment file appear, so the folder is listed right
        // after it.
        session.onTextureAvailable(1, ts);
        String path = null;
        // Any file missing from the earlier listing counts as the new segment; if several appear,
        // the last one listed wins.
        for (String name : listNames()) {
            if (!before.contains(name)) {
                path = new File(folder, name).getPath();
            }
        }
        assertNotNull("the recorder writes the segment file", path);
        // Registered before stopping, so the value is in place when the session checks the
        // finished file; the value is a millisecond count as a string.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMS);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // Four more frames whose timestamps go up by 40000: 40000, 80000, 120000, 160000; the stop
        // frame below then gets 200000.
        for (int i = 1; i < 5; i++) {
            session.onTextureAvailable(1, ts += 40000);
        }
        session.stopRecordVideo();
        session.onTextureAvailable(1, ts + 40000); // the stop runs on the next frame
        // expected was one more than the count before starting, so this waits for exactly one new
        // result.
        waitFor(() -> results.size() == expected);
        return path;
    }

    private List<String> listNames() {
        List<String> names = new ArrayList<>();
        for (String name : folder.list()) {
            if (name.endsWith(".mp4")) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Polls for up to 5 seconds, running queued main-looper tasks on each pass, then asserts so
     * that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void recordsTwoSegmentsAndMergesThem() throws Exception {
        // The same player is handed to the session for both segments.
        OriginalAudioPlayer player = new OriginalAudioPlayer(15000);
        String first = recordSegment(player, "3000");
        String second = recordSegment(player, "2000");

        assertEquals(2, results.size());
        assertEquals(MVEVideoRecordListener.VideoRecordResult.Stopped, results.get(0));
        assertEquals(MVEVideoRecordListener.VideoRecordResult.Stopped, results.get(1));
        assertEquals(2, lastInfo.getVideoSegmentCount());
        assertEquals(first, lastInfo.getVideoSegmentAtIndex(0).getVideoPath());
        assertEquals(0, lastInfo.getVideoSegmentAtIndex(0).getStartTimeMS());
        assertEquals(3000, lastInfo.getVideoSegmentAtIndex(0).getDurationMS());
        assertEquals(second, lastInfo.getVideoSegmentAtIndex(1).getVideoPath());
        // The second segment starts where the first ends: start 0 plus duration 3000 gives 3000.
        assertEquals(3000, lastInfo.getVideoSegmentAtIndex(1).getStartTimeMS());
        assertEquals(2000, lastInfo.getVideoSegmentAtIndex(1).getDurationMS());
        // Total recorded time is the sum of the segments, 3000 + 2000 = 5000.
        assertEquals(5000, lastInfo.getRecordedDurationMS());

        final MVERecordVideoInfo[] merged = new MVERecordVideoInfo[1];
        Thread.sleep(2); // merged and segment files are named by the clock
        // The cast picks the merge listener type for the lambda.
        assertTrue(session.startMergeVideoSegments((MVEVideoMergeListener) info -> merged[0] = info));
        waitFor(() -> merged[0] != null);
        assertEquals(2, merged[0].getVideoSegmentCount());
        assertTrue(new File(merged[0].getMergedVideoPath()).isFile());
        // After the merge callback has fired, the session no longer reports work in progress.
        assertFalse(session.isVideoRecordProcessing());
    }

    @Test
    public void tooShortSegmentIsDroppedAndReported() throws Exception {
        // 300 ms is below the 1000 ms minimum set in setUp, so the result is DurationTooShort and
        // not Stopped.
        String path = recordSegment(new OriginalAudioPlayer(15000), "300");

        assertEquals(MVEVideoRecordListener.VideoRecordResult.DurationTooShort, results.get(0));
        assertEquals(0, lastInfo.getVideoSegmentCount());
        // The dropped segment's file is deleted, not just left out of the list.
        assertFalse(new File(path).exists());
    }

    @Test
    public void fullRecordingEndsWithoutANewSegment() throws Exception {
        OriginalAudioPlayer player = new OriginalAudioPlayer(15000);
        // One 14500 ms segment leaves only 500 ms of the 15000 ms limit.
        recordSegment(player, "14500");
        int files = listNames().size();

        // 14500 ms recorded + 1000 ms minimum segment > 15000 ms: nothing more is recorded
        assertTrue(session.startRecordVideo(new MVEWorkModelOriginal(15000), player, 1.0, listener, null));
        // ReachEnd is already in the results when startRecordVideo returns, without running the
        // looper in between.
        assertEquals(MVEVideoRecordListener.VideoRecordResult.ReachEnd, results.get(1));
        assertEquals(1, lastInfo.getVideoSegmentCount());
        // No new .mp4 file appears, and the session is not left in the recording state.
        assertEquals(files, listNames().size());
        assertFalse(session.isVideoRecording());
    }
}
