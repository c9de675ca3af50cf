/*
 * Renders a movie end to end with PowerMvProducer under Robolectric. Two clip segments cut from
 * empty temporary files are passed to Init together with a music file and a scene file, and the
 * pass-through encoders stand in for codec output. The test pumps the main looper until the record
 * listener reports completion, then checks that the output file is not empty and that the last
 * progress report covers the whole clip time.
 */
package com.lorleria.mvpowerlibrary.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerMvProducerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void producesMvFromTwoClipsWithTheme() throws Exception {
        PassThroughEncoders.install(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        Context context = RuntimeEnvironment.getApplication();
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        ArrayList<VideoSmartCutResultSegment> clips = new ArrayList<>();
        // The first clip runs from 0 to 1000 ms, so it contributes 1000 ms.
        clips.add(new VideoSmartCutResultSegment(new MVPSimpleSourceVideoInfo(tmp.newFile("a.mp4").getPath(), 0), 0, 1000));
        // The second clip runs from 500 to 1000 ms, so it contributes 500 ms.
        clips.add(new VideoSmartCutResultSegment(new MVPSimpleSourceVideoInfo(tmp.newFile("b.mp4").getPath(), 0), 500, 1000));
        String output = new File(tmp.getRoot(), "mv.mp4").getPath();

        // Single-element arrays and a final list let the lambdas below record results, since
        // lambdas capture only effectively final locals.
        final boolean[] stopped = new boolean[1];
        final List<int[]> progress = new ArrayList<>();
        PowerMvProducer producer = new PowerMvProducer();
        producer.setmRemoveWaterIcon(true);
        producer.setOnRecordListener(() -> stopped[0] = true);
        // Each report is stored as {total, done} in callback argument order, so the assertions can
        // read the final pair.
        producer.setOnProducerProgress((total, done) -> progress.add(new int[]{total, done}));
        producer.Init(AMVEEnigne.GetInstance(), surfaceView, output, clips, context, tmp.newFile("music.aac").getPath(),
                0, "", tmp.newFile("scene.xml").getPath(), false, 1f);

        // Waits up to 10 seconds; each pass runs tasks queued on the main looper, where callbacks
        // posted to the main thread are delivered, then sleeps 5 ms so background work can
        // advance.
        long end = System.currentTimeMillis() + 10000;
        while (!stopped[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("completion reported", stopped[0]);
        assertTrue(new File(output).length() > 0);
        // Throws if no progress was ever reported, because index size() - 1 would then be -1.
        int[] last = progress.get(progress.size() - 1);
        assertEquals(1500, last[0]); // 1000 ms + 500 ms of the two clips
        assertEquals(1500, last[1]);
        producer.unInit();
    }
}
