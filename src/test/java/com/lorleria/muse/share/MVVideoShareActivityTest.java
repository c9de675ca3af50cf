/*
 * Drives the share screen end to end against a test API server and a local upload server. It
 * covers publishing with and without a topic, the sign-in paths when signed out, and sharing to
 * other apps. Each test builds the screen through produce(), which writes a random 70000-byte
 * video, registers its metadata with the media shadow, makes a first-frame JPEG and passes all of
 * these as intent extras. Publishing is checked on the server by listing the user's videos once
 * uploads stop. Completed flows are checked by the screen finishing with result code 37.
 */
package com.lorleria.muse.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.ModifyProfileActivity;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.PublishTestSupport;
import com.lorleria.muse.common.UploadConfig;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.dialog.LoginPromptDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.server.TestBackend;
import com.yixia.upload.core.UploadConstants;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import uploadserver.UploadServer;

/** The share screen as the editor's produce step opens it, against the server and upload replacements. */
@RunWith(RobolectricTestRunner.class)
public class MVVideoShareActivityTest {
    private Application app;
    private PublishTestSupport backend;
    private UploadServer uploads;
    private File dir;
    /**
     * Bytes of the latest produced file, kept so they can be compared with the copy saved to the
     * gallery.
     */
    private byte[] video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = PublishTestSupport.start("share-user");
        dir = Files.createTempDirectory("share").toFile();
        // Local upload server on a free port, storing under dir/uploads; the next line points the
        // upload code at its base URL.
        uploads = new UploadServer(0, new File(dir, "uploads"), 32768);
        uploads.start();
        UploadConstants.baseUrl = uploads.baseUrl();
        UploadConfig.init(app);
        DatabaseManager.getInstance().init();
        TestBackend.bindUploadService();
    }

    @After
    public void tearDown() {
        // Stops the servers in the reverse order of their start in setUp.
        uploads.stop();
        backend.stop();
    }

    /** The extras EditVideoActivity's export hands over: the produced file, its music, topic and first frame. */
    private ActivityController<MVVideoShareActivity> produce(int topicId) throws Exception {
        File file = new File(dir, "produced.mp4");
        // Seed 3 gives the same bytes on every run, and the saved gallery copy is compared with
        // them byte for byte.
        video = new byte[70000];
        new Random(3).nextBytes(video);
        Files.write(file.toPath(), video);
        DataSource source = DataSource.toDataSource(file.getPath());
        // Duration 4000 and size 360 by 640 are what the media shadow returns for this path, since
        // random bytes hold no real metadata.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        File frame = new File(dir, "frame.jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // A 90 by 160 bitmap, the same 9:16 shape as the 360 by 640 video, saved as JPEG for
            // the firstframe extra.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, MVVideoShareActivity.class)
                .putExtra("VIDEOPATH", file.getPath())
                .putExtra("MUSIC_ID", 101)
                .putExtra("MUSIC_NAME", "Song")
                .putExtra("topicid", topicId)
                .putExtra("firstframe", frame.getPath());
        // setup() takes the activity through create, start and resume, so its views can be found
        // as soon as this returns.
        return Robolectric.buildActivity(MVVideoShareActivity.class, intent).setup();
    }

    private MVVideoShareActivity openProduced(int topicId) throws Exception {
        return produce(topicId).get();
    }

    /**
     * Waits until no upload is running, so a publish still in flight is not missed, then lists up
     * to 20 of the user's videos. The asserts below rely on the newest video coming first.
     */
    private List<VideoListData> myVideos() {
        PublishTestSupport.waitUntil(() -> !UploadShareManager.getInstance(app).isUploading());
        VideoListParam param = new VideoListParam();
        param.setGettype(3);
        param.setContext("0");
        param.setContext_pre("0");
        param.setPagesize(20);
        return PublishTestSupport.await(ApiManager.getInstance().getVideoList(param)).getData();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true still idles the main looper once, so work posted by the
        // click runs before the test continues.
        PublishTestSupport.waitUntil(() -> true);
    }

    @Test
    public void publishesPubliclyWithDescriptionAndTopicThenPrivatelySavingToGallery() throws Exception {
        MVVideoShareActivity screen = openProduced(301);
        TextView topic = screen.findViewById(R.id.tv_topic);
        // The topic title arrives from the server after the screen opens; the wait holds until
        // topic 301 shows as "Rain dance".
        PublishTestSupport.waitUntil(() -> "Rain dance".contentEquals(topic.getText()));
        ((EditText) screen.findViewById(R.id.tv_add_desc)).setText("rainy steps");
        click(screen, R.id.tv_publish_topic);
        // The dialog shown after publishing is dismissed with its no button, after which the
        // screen is expected to be finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(37, shadowOf(screen).getResultCode());
        List<VideoListData> mine = myVideos();
        assertEquals(1, mine.size());
        assertEquals("rainy steps", mine.get(0).getVideoinfo().getVideodesc());
        assertEquals(301, mine.get(0).getTopicinfo().getTopicid());
        assertEquals(1, mine.get(0).getVideoinfo().getIspublic());

        // -1 opens the screen with no topic; the private publish then adds a second video.
        screen = openProduced(-1);
        ((CheckBox) screen.findViewById(R.id.cb_save_local)).setChecked(true);
        click(screen, R.id.tv_publish_private);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        mine = myVideos();
        assertEquals(2, mine.size());
        // Index 0 is the private video published second, which is why the list is read as newest
        // first.
        assertEquals(0, mine.get(0).getVideoinfo().getIspublic());
        // Exactly one Muse_*.mp4 must exist in DCIM_DIR, because only the second publish had
        // save-local checked, and its bytes must match the produced file.
        File[] saved = new File(AppConfig.DCIM_DIR).listFiles((d, name) -> name.startsWith("Muse_") && name.endsWith(".mp4"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void signedOutPublishAsksForSignInAndBackingOutDoesNotAskAgain() throws Exception {
        // The session is cleared before the screen opens, so publishing starts LoginActivity for a
        // result instead of publishing.
        UserSession.getInstance().saveUserInfo(null);
        MVVideoShareActivity screen = openProduced(301);
        click(screen, R.id.tv_publish_topic);
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Returning RESULT_CANCELED from sign-in must neither start sign-in again nor close the
        // screen.
        shadowOf(screen).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Idles the looper so the result handling runs before the checks.
        PublishTestSupport.waitUntil(() -> true);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void sharesTheVideoToEachPlatformThroughTheStandIns() throws Exception {
        // Registers the three packages with the package manager, so the screen finds the apps it
        // shares to.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PublishTestSupport.install(pkg);
        }
        int[] buttons = {R.id.activity_share_share_weichat_btn, R.id.share_to_circle_layout,
                R.id.activity_share_share_qq_btn, R.id.activity_share_share_qqzone_btn, R.id.activity_share_share_weibo_btn};
        // Each button gets a fresh screen, because a completed share finishes the screen.
        for (int button : buttons) {
            MVVideoShareActivity screen = openProduced(301);
            click(screen, button);
            // Stops once the share has finished by itself or an app-level intent has been started
            // for the reply.
            PublishTestSupport.waitUntil(() -> screen.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
            // WeChat answers through its entry activity, Weibo (with the server's link card) as a new intent, QQ at once
            Intent answer = shadowOf(app).getNextStartedActivity();
            // An intent back to the share screen is delivered through onNewIntent, any other
            // started intent is run as WXCallbackActivity, and none means the share already ended.
            if (answer != null && MVVideoShareActivity.class.getName().equals(answer.getComponent().getClassName())) {
                screen.onNewIntent(answer);
            } else if (answer != null) {
                Robolectric.buildActivity(WXCallbackActivity.class, answer).setup();
            }
            PublishTestSupport.waitUntil(screen::isFinishing);
            assertEquals(37, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void signInPromptBeforeASignedOutShareSignsInWithWeChatThenShares() throws Exception {
        // With the user signed out and setLoop(true) on the config manager, tapping the share
        // button must open LoginPromptDialog instead of sharing.
        backend.signOut();
        AppConfigManager.getInstance().setLoop(true);
        PublishTestSupport.install("com.tencent.mm");
        MVVideoShareActivity screen = openProduced(301);
        click(screen, R.id.activity_share_share_weichat_btn);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof LoginPromptDialog);
        prompt.findViewById(R.id.iv_wechat).performClick();
        // Running the started intent as WXCallbackActivity completes the sign-in, which the next
        // wait detects through the session.
        Robolectric.buildActivity(WXCallbackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PublishTestSupport.waitUntil(() -> UserSession.getInstance().isLoggedIn());
        PublishTestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // a first sign-in goes through the profile page, then the share goes on
        ShadowActivity.IntentForResult profile = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ModifyProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(43, profile.requestCode);
        // This also takes the profile intent off the application's started list, so the later peek
        // finds only the share's reply.
        assertEquals(profile.intent, shadowOf(app).getNextStartedActivity());
        // Cancelling the profile page must still let the share go on.
        shadowOf(screen).receiveResult(profile.intent, Activity.RESULT_CANCELED, null);
        PublishTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXCallbackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PublishTestSupport.waitUntil(screen::isFinishing);
        assertEquals(37, shadowOf(screen).getResultCode());
    }

    @Test
    public void sharesToWeiboStoryOnlyWithAWeiboThatSupportsIt() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Version code 10772 must keep the story option hidden, while 10800 below must show it.
        weibo.versionCode = 10772;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        assertEquals(View.GONE, openProduced(301).findViewById(R.id.tv_share_weibo_story).getVisibility());

        weibo.versionCode = 10800;
        // Installing again with the higher code replaces the earlier entry for the same package.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        // The controller is kept so the reply can be delivered with newIntent, as the system would
        // deliver an intent to a running activity.
        ActivityController<MVVideoShareActivity> controller = produce(301);
        MVVideoShareActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share_weibo_story).getVisibility());
        click(screen, R.id.tv_share_weibo_story);
        // Weibo answers with an intent back to the sharing screen
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        PublishTestSupport.waitUntil(screen::isFinishing);
        assertEquals(37, shadowOf(screen).getResultCode());
    }
}
