/*
 * Exercises DatabaseManager in Robolectric with a plain Application, after setUp points
 * VideoApplication's static appContext at it by reflection. One test stores recording clips
 * through several insert methods, looks them up by music id and type, checks a miss, and deletes
 * them by project name. The other saves an unpublished video, checks that it is offered once with
 * its privacy value, then marks the tip shown and deletes the record. Each test calls
 * getInstance().init() before it uses the database.
 */
package com.lorleria.muse.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorleria.muse.VideoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    /** The app's context as VideoApplication.onCreate sets it, without the app's other start-up. */
    @Before
    public void setUp() throws Exception {
        Field context = VideoApplication.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a RecordFileInfo whose file name is project/id.mp4, so clips differ by id while the
     * project name groups them.
     */
    private static FileInfo clip(long id, String musicId, String project, String type) {
        RecordFileInfo info = new RecordFileInfo();
        info.setId(id);
        info.setMusicId(musicId);
        info.setProjectName(project);
        info.setFilename(project + "/" + id + ".mp4");
        info.setMProType(type);
        return info;
    }

    @Test
    public void draftsAreFoundByMusicIdAndType() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.init();
        // Two clips share music 42, type music and project song_1; the third has another music id
        // and the fourth another type, so only the first two match.
        db.insert(clip(1L, "42", "song_1", "music"));
        db.saveFileInfo(clip(2L, "42", "song_1", "music"));
        db.insertFileInfo(clip(3L, "7", "other_1", "music"));
        db.insert(clip(4L, "42", "import_1", "importvideo"));

        List<FileInfo> found = db.queryFileInfos("42", "music");

        assertEquals(2, found.size());
        assertEquals("song_1", found.get(0).getProjectName());
        assertEquals("song_1", found.get(1).getProjectName());
        assertEquals(0, db.findFileInfos("8", "music").size());

        // Deleting song_1's clips leaves two of the four stored.
        db.deleteBySourceId("song_1");
        assertEquals(0, db.queryFileInfo("42", "music").size());
        assertEquals(2, db.getAllFileInfos().size());
    }

    @Test
    public void unpublishedVideoIsOfferedOnceThenStaysADraft() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.init();
        LocalVideoInfo video = new LocalVideoInfo();
        video.setCreateTime(1000L);
        video.setMusicId(42);
        video.setDescription("first");
        video.setPrivate(1);
        // updateVideo stores a video that is not yet in the database; the value given to
        // setPrivate is read back through getPrivacyType.
        db.updateVideo(video);

        List<LocalVideoInfo> offered = db.getUnpublishedVideos();
        assertEquals(1, offered.size());
        assertEquals("first", offered.get(0).getDescription());
        assertEquals(1, offered.get(0).getPrivacyType());

        // Marking the publish tip as shown takes the video off the unpublished list, while it
        // stays among the local videos.
        offered.get(0).setPublishTipShown(1);
        db.updateVideo(offered.get(0));

        assertEquals(0, db.getUnpublishedVideos().size());
        assertEquals(1, db.getLocalVideos().size());
        db.deleteLocalVideo(db.getLocalVideos().get(0));
        assertEquals(0, db.getLocalVideos().size());
    }
}
