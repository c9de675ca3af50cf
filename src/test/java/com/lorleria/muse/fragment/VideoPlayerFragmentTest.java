/*
 * Robolectric tests of the video player, reached the way a user's page reaches it. A
 * UserPageActivity for user 2 is built, its first grid cell is clicked, and the intent it starts
 * is used to build VideoPlayerActivity. Each test gets a TestBackend that is started in setUp and
 * stopped in tearDown. The app talks to that backend over its API, and the tests check what the
 * app sent by reading the backend's stored records or by querying it again through ApiManager.
 * Work that finishes on other threads is polled with TestBackend.waitUntil rather than asserted at
 * once, and shownPage and shownVideo give the current VideoPlayerFragment and the VideoInfo it was
 * given.
 */
package com.lorleria.muse.fragment;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.VideoCommentActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.PublishTestSupport;
import com.lorleria.muse.dialog.VideoShareDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.net.data.VideoGetParam;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.server.TestBackend;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/** The player as a user's page opens it (VideoPlayerActivity -> VideoListFragment -> VideoPlayerFragment), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    /**
     * Started fresh for each test. Its server's store is read for the requests the app made (the
     * shortlink and report records), and its user is put back into the session in the signed-out
     * test.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("player-viewer");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Bruno's (user 2) page, its first video tapped: the intent the page starts the player with. */
    private static Intent tapFirstVideoOfBruno() {
        // The "userid" extra 2 opens that user's page. The grid is filled from the server after
        // setup returns, which is why the wait below is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("userid", 2);
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        // This assumes the page's first fragment is the one holding the rv_my_publish grid.
        RecyclerView grid = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_my_publish);
        TestBackend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The cell is created and bound by hand through the adapter, so any click listener set on
        // binding is present and the click runs the same code as a tap on position 0.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        // The page starts the player for a result, so the intent is taken from the
        // started-for-result queue. Robolectric does not run that start, so each test builds the
        // player from the returned intent itself.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    private static VideoPlayerFragment shownPage(VideoPlayerActivity player) {
        VideoListFragment list = find(player.getSupportFragmentManager().getFragments(), VideoListFragment.class);
        // The list has its current page only once its data has arrived, so both the fragment and
        // its view are waited for. Without this wait, getView() in the callers could still be
        // null.
        TestBackend.waitUntil(() -> list.getCurrentPlayerFragment() != null && list.getCurrentPlayerFragment().getView() != null);
        return list.getCurrentPlayerFragment();
    }

    private static VideoInfo shownVideo(VideoPlayerFragment page) {
        // The "video_list_item" argument holds the parcelled VideoListData. Its VideoInfo is the
        // player's own copy, separate from the server state that onServer reads.
        return ((VideoListData) page.getArguments().getParcelable("video_list_item")).getVideoinfo();
    }

    private static VideoInfo onServer(int videoId) {
        VideoGetParam param = new VideoGetParam();
        param.setVideoid(videoId);
        // TestBackend.await blocks until the getVideo call returns, so every call reads the
        // server's current state. The waits in the tests call this repeatedly until the server
        // catches up.
        return TestBackend.await(ApiManager.getInstance().getVideo(param)).getData();
    }

    @Test
    public void likesTheVideoAndFollowsItsAuthor() {
        Intent open = tapFirstVideoOfBruno();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        VideoPlayerFragment page = shownPage(player);
        View root = page.getView();
        int videoId = shownVideo(page).getVideoid();
        // The page shown must be the video that the tapped cell named in the "videoid" extra.
        assertEquals(open.getIntExtra("videoid", 0), videoId);
        TextView likes = root.findViewById(R.id.tv_fragment_videoplayer_opernum);
        assertEquals("0", likes.getText().toString());

        // The like is drawn before the server answers: the count turns "1" and the icon is
        // selected right after the click with no wait, while the server's record is polled
        // afterwards.
        root.findViewById(R.id.ll_fragment_videoplayer_oper_layout).performClick();
        assertEquals("1", likes.getText().toString());
        assertTrue(root.findViewById(R.id.iv_activity_videoplayer_oper).isSelected());
        TestBackend.waitUntil(() -> onServer(videoId).getIslike() == 1);
        // A likes count of exactly 1 shows that the click was recorded once.
        assertEquals(1, onServer(videoId).getLikesnum());

        root.findViewById(R.id.iv_user_is_focus).performClick();
        // Querying user 2's info as the signed-in user tells whether the follow reached the
        // server.
        UserInfoParam bruno = new UserInfoParam();
        bruno.setTarget_userid(2);
        TestBackend.waitUntil(() -> TestBackend.await(ApiManager.getInstance().getUserInfo(bruno)).getData().getIsfocus() == 1);
        // the player's copy changes when the reply reaches the main thread
        TestBackend.waitUntil(() -> shownVideo(page).getUserinfo().getIsfocus() == 1);
    }

    @Test
    public void commentsOnTheVideoAndOpensItsComments() {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, tapFirstVideoOfBruno()).setup().get();
        VideoPlayerFragment page = shownPage(player);
        View root = page.getView();
        EditText box = root.findViewById(R.id.et_comment);
        TextView count = root.findViewById(R.id.tv_fragment_videoplayer_commentnum);
        // the server refuses a blank comment: it is not counted, and the toast says so
        ShadowToast.reset();
        box.setText("   ");
        // onEditorAction with IME_ACTION_SEND sends the box's text, as the keyboard's send key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(player.getString(R.string.comment_fail), ShadowToast.getTextOfLatestToast());
        // The refused comment leaves the count at "0".
        assertEquals("0", count.getText().toString());
        box.setText("great steps");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The on-screen count is polled because it changes only after the server accepts the
        // comment.
        TestBackend.waitUntil(() -> "1".equals(count.getText().toString()));
        int videoId = shownVideo(page).getVideoid();
        TestBackend.waitUntil(() -> onServer(videoId).getCommentnum() == 1);

        root.findViewById(R.id.ll_fragment_videoplayer_comment_layout).performClick();
        // Idling the main looper runs what the click posted, so the comments activity has been
        // started before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent comments = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(VideoCommentActivity.class.getName(), comments.getComponent().getClassName());
        VideoCommentActivity screen = Robolectric.buildActivity(VideoCommentActivity.class, comments).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_playercomment_listview);
        // At least three entries must load before position 1, which is asserted to hold the new
        // comment, is read.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("great steps", ((TextView) row.findViewById(R.id.tv_playercomment_content)).getText().toString());
    }

    @Test
    public void shareSheetReportsTheVideoAndSharesItToWeibo() {
        PublishTestSupport.install("com.sina.weibo");
        // The controller is kept so that Weibo's answer can later be handed to this same player
        // through newIntent.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, tapFirstVideoOfBruno()).setup();
        VideoPlayerActivity player = controller.get();
        VideoPlayerFragment page = shownPage(player);
        int videoId = shownVideo(page).getVideoid();
        page.getView().findViewById(R.id.ll_fragment_videoplayer_more_layout).performClick();
        // The sheet is added as a fragment tagged "sharedialog". Idling first lets that addition
        // run, so the lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        VideoShareDialog sheet = (VideoShareDialog) page.getFragmentManager().findFragmentByTag("sharedialog");
        // opening the sheet asks the server for the short link of the video's share page
        TestBackend.waitUntil(() -> !backend.server.getStore().records("shortlink").isEmpty());
        // The first shortlink record's url must name this video through vid=<id>.
        assertTrue(backend.server.getStore().records("shortlink").get(0).get("url").getAsString().contains("vid=" + videoId));

        ShadowToast.reset();
        sheet.getDialog().findViewById(R.id.ibv_dialogvideoplayer_more_report).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The report record carries the shown video's id, and the toast confirms the report.
        assertEquals(videoId, backend.server.getStore().records("report").get(0).get("videoid").getAsInt());
        assertEquals(player.getString(R.string.videoreport_success), ShadowToast.getTextOfLatestToast());

        // Weibo gets the video's link card from the server; its answer comes back to the player as a new intent
        ShadowToast.reset();
        // Earlier starts are cleared, so the next started activity is Weibo's answer and nothing
        // older.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        sheet.getDialog().findViewById(R.id.ibv_dialogvideoplayer_more_weibo).performClick();
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), answer.getComponent().getClassName());
        // newIntent hands the answer to the running player rather than to a new one, and the
        // success toast follows from that delivery.
        controller.newIntent(answer);
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(player.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    /** Bruno's first video in the player, its share sheet open once the poster is drawn, the app of pkg installed. */
    private static VideoShareDialog shareSheetWithPoster(String pkg) {
        PublishTestSupport.install(pkg);
        // Each call builds a new player, so every test using this helper starts from the tapped
        // intent.
        VideoPlayerFragment page = shownPage(Robolectric.buildActivity(VideoPlayerActivity.class, tapFirstVideoOfBruno()).setup().get());
        page.getView().findViewById(R.id.ll_fragment_videoplayer_more_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoShareDialog sheet = (VideoShareDialog) page.getFragmentManager().findFragmentByTag("sharedialog");
        // The image share entry's enabled state is the signal that the poster has been drawn.
        TestBackend.waitUntil(() -> sheet.getDialog().findViewById(R.id.ll_videoplager_share_image).isEnabled());
        // Toasts from opening the sheet are cleared, so the caller's wait sees only the share
        // result.
        ShadowToast.reset();
        return sheet;
    }

    @Test
    public void shareSheetSharesThePosterToWeChat() {
        // The stubbed WeChat SDK queues the app's entry intent at once. The test builds
        // WXCallbackActivity from that queued intent, and its handling leads to the success toast.
        shareSheetWithPoster("com.tencent.mm").getDialog().findViewById(R.id.ibv_dialogvideoplayer_more_weichat).performClick();
        // WeChat answers through its entry activity
        Robolectric.buildActivity(WXCallbackActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetSharesThePosterToQQ() {
        // QQ answers at once
        shareSheetWithPoster("com.tencent.mobileqq").getDialog().findViewById(R.id.ibv_dialogvideoplayer_more_qq).performClick();
        // Unlike WeChat, no callback activity is built here: the toast follows from the click
        // alone.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetSavesTheVideoToTheAlbum() throws Exception {
        // one storage for the app's folders (AppConfig keeps those of the JVM's first test) and its downloads
        File storage = new File(AppConfig.ROOT_DIR).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, tapFirstVideoOfBruno()).setup().get();
        VideoPlayerFragment page = shownPage(player);
        VideoInfo video = shownVideo(page);
        page.getView().findViewById(R.id.ll_fragment_videoplayer_more_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoShareDialog sheet = (VideoShareDialog) page.getFragmentManager().findFragmentByTag("sharedialog");
        ShadowToast.reset();
        // The save entry fetches the video from the test server. The toast is awaited before the
        // file is read.
        sheet.getDialog().findViewById(R.id.tv_save_video).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(player.getString(R.string.save_to_album_success), ShadowToast.getTextOfLatestToast());
        // The file is in CAMERA_DIR when that folder exists and in DCIM_DIR otherwise, and it is
        // named by the MD5 of the video's scid. Its expected content is "video " followed by the
        // video id.
        File saved = new File(new File(AppConfig.CAMERA_DIR).isDirectory() ? AppConfig.CAMERA_DIR : AppConfig.DCIM_DIR, Md5Util.md5(video.getScid()));
        assertEquals("video " + video.getVideoid(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void signedOutLikeAsksToSignInAndAGoneVideoOrAStoppedServerIsShown() {
        Intent open = tapFirstVideoOfBruno();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        VideoPlayerFragment page = shownPage(player);
        // the session has ended (signed out elsewhere) while the player is open
        UserInfo guest = new UserInfo();
        // A UserInfo with only the user id set replaces the session user. The like click treats
        // that session as signed out and starts LoginActivity for a result.
        guest.setUserid(backend.user.getUserid());
        UserSession.getInstance().saveUserInfo(guest);
        page.getView().findViewById(R.id.ll_fragment_videoplayer_oper_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Asking for sign-in leaves the like count unchanged.
        assertEquals("0", ((TextView) page.getView().findViewById(R.id.tv_fragment_videoplayer_opernum)).getText().toString());
        // The real user is restored before onServer, so the server check runs with a signed-in
        // session.
        UserSession.getInstance().saveUserInfo(backend.user);
        // The server also kept zero likes.
        assertEquals(0, onServer(shownVideo(page).getVideoid()).getLikesnum());

        // a video removed since the list was shown: a toast, and the player closes
        ShadowToast.reset();
        // A copy of the opening intent with videoid 999, which the backend's data does not hold,
        // makes the player show a toast and finish.
        VideoPlayerActivity gone = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(open).putExtra("videoid", 999)).setup().get();
        // isFinishing is polled because the finish follows the server's reply.
        TestBackend.waitUntil(gone::isFinishing);
        assertEquals(gone.getString(R.string.videoplayer_video_dismiss), ShadowToast.getTextOfLatestToast());

        // no server: the list shows its error view with a retry
        backend.server.stop();
        // The backend's server is stopped while the backend object stays for tearDown. The same
        // opening intent now meets no server, and the list fragment shows layout_net_error with
        // its tv_refresh retry.
        VideoPlayerActivity offline = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        View list = find(offline.getSupportFragmentManager().getFragments(), VideoListFragment.class).getView();
        TestBackend.waitUntil(() -> list.findViewById(R.id.layout_net_error).isShown());
        assertTrue(list.findViewById(R.id.tv_refresh).isShown());
    }
}
