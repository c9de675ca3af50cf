/*
 * Signs in a new guest through LoginActivity against PublishTestSupport's server. It covers phone
 * sign-in with its refusals, sign-in from the home "me" tab through three platform buttons, the
 * guest's camera tab, and signing out then back in with the same number. Phone codes are read from
 * the server's store and typed by enterCode into the AuthCodeDialog tagged "auth". The platform
 * tests share signInFromTheMeTab, giving it the button, a Runnable that delivers the app's reply,
 * and the nickname to expect. Success is judged by the finishing screen's result code, the
 * UserSession state and the user id.
 */
package com.lorleria.muse.activity;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.dialog.AuthCodeDialog;
import com.lorleria.muse.dialog.BottomDialogFragment;
import com.lorleria.muse.common.PublishTestSupport;
import com.lorleria.muse.fragment.CameraFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** A new user on the device's guest id: what a guest gets, and signing in (again after logging out), against the server replacement and the WeChat, QQ and Weibo stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PublishTestSupport backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts as the device's guest, not as a signed-in user.
        backend = PublishTestSupport.startGuest();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Precondition: the code dialog is already showing; otherwise the lookup returns null and the
     * cast dialog throws. Clicking tv_auth_account submits the typed code.
     */
    private static void enterCode(LoginActivity screen, String code) {
        AuthCodeDialog dialog = (AuthCodeDialog) screen.getSupportFragmentManager().findFragmentByTag("auth");
        ((EditText) dialog.getView().findViewById(R.id.et_code)).setText(code);
        dialog.getView().findViewById(R.id.tv_auth_account).performClick();
    }

    @Test
    public void phoneSignInRefusesAnEmptyNumberAndAWrongCode() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the number field empty, a toast refuses the request and no code dialog is added.
        screen.findViewById(R.id.tv_login_get_code).performClick();
        assertEquals(screen.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("auth"));

        ((EditText) screen.findViewById(R.id.et_login_phone)).setText("13800000000");
        screen.findViewById(R.id.tv_login_get_code).performClick();
        // The server creates the code when asked to send it, so its store is polled until the code
        // exists.
        PublishTestSupport.waitUntil(() -> backend.server.getStore().authCode("13800000000") != null);
        String code = backend.server.getStore().authCode("13800000000");

        // Picks a code that is sure to differ: if the real code is "1234" it types "4321", and for
        // any other value, such as "5678", it types "1234".
        enterCode(screen, code.equals("1234") ? "4321" : "1234");
        // showedToast searches every toast shown, not just the latest one.
        PublishTestSupport.waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.verify_fial)));
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // The same dialog is still showing after the refusal, so the right code can be typed into
        // it.
        enterCode(screen, code);
        PublishTestSupport.waitUntil(screen::isFinishing);
        // The number's first sign-in gives RESULT_FIRST_LOGIN; compare RESULT_LOGIN for the repeat
        // sign-in further down.
        assertEquals(LoginActivity.RESULT_FIRST_LOGIN, shadowOf(screen).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    /**
     * Signed out on the home screen's "me" tab, its avatar opens the sign-in screen; the platform's button, its app
     * answering (answer), result 11 and the user on the tab.
     */
    private static void signInFromTheMeTab(int button, Runnable answer, String nickname) {
        // A new home for the guest; the avatar on its "me" tab appears only after the tab has
        // loaded.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_fragment_home_user).performClick();
        PublishTestSupport.waitUntil(() -> home.findViewById(R.id.iv_avatar) != null && home.findViewById(R.id.iv_avatar).isShown());
        home.findViewById(R.id.iv_avatar).performClick();
        // The avatar starts the sign-in screen for a result; its intent is passed back through
        // receiveResult below.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(button).performClick();
        // Runs after the button click, because some platforms reply through an activity that the
        // click has only just started.
        answer.run();
        PublishTestSupport.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.RESULT_FIRST_LOGIN, shadowOf(screen).getResultCode());
        // The result is delivered with no data, so the home has to take the user from the session.
        shadowOf(home).receiveResult(login, LoginActivity.RESULT_FIRST_LOGIN, null);
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The tab refreshes asynchronously, so the nickname is polled rather than read once.
        PublishTestSupport.waitUntil(() -> nickname.equals(((TextView) home.findViewById(R.id.tv_nickname)).getText().toString()));
    }

    @Test
    public void weChatSignInSavesTheServersUser() throws Exception {
        // The package must count as installed before the button is clicked.
        PublishTestSupport.install("com.tencent.mm");
        signInFromTheMeTab(R.id.iv_login_wechat, () -> {
            Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(answer);
            // Building the callback activity with the started intent delivers the app's reply to
            // the sign-in screen.
            Robolectric.buildActivity(WXCallbackActivity.class, answer).setup();
        }, "WeChat wx-stand-in"); // the sign-in API's stand-in makes the user from the SDK stand-in's code
    }

    @Test
    public void qqSignInSavesTheStandInsUser() {
        PublishTestSupport.install("com.tencent.mobileqq");
        // QQ answers at once with the app id's openid and its stand-in user
        signInFromTheMeTab(R.id.iv_login_qq, () -> { }, "QQ user");
    }

    @Test
    public void weiboSignInSavesTheUserOfWeibosProfileApi() throws Exception {
        PublishTestSupport.install("com.sina.weibo");
        signInFromTheMeTab(R.id.iv_login_weibo, () -> { }, "Weibo 0"); // made from the SDK stand-in's uid
    }

    @Test
    public void aGuestsCameraTabListsTheSongs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CameraFragment[] camera = new CameraFragment[1];
        // The fragment is kept in an array slot because a lambda cannot assign a local variable;
        // its view must also exist before the list can be read.
        PublishTestSupport.waitUntil(() -> (camera[0] = find(home.getSupportFragmentManager().getFragments(), CameraFragment.class)) != null
                && camera[0].getView() != null);
        RecyclerView songs = camera[0].getView().findViewById(R.id.rv_fragment_sarperview_music_recyclerview);
        // Passes once the song list has an adapter with at least one item, while the user is still
        // a guest.
        PublishTestSupport.waitUntil(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /**
     * Returns the screen so the caller can check which result code a repeat sign-in gave.
     */
    private LoginActivity signInByPhone(String mobile) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(mobile);
        screen.findViewById(R.id.tv_login_get_code).performClick();
        PublishTestSupport.waitUntil(() -> backend.server.getStore().authCode(mobile) != null);
        enterCode(screen, backend.server.getStore().authCode(mobile));
        PublishTestSupport.waitUntil(screen::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        return screen;
    }

    @Test
    public void afterLoggingOutOnTheOwnPageTheUserSignsInAgain() {
        signInByPhone("13800000001");
        int account = UserSession.getInstance().getUserId();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_fragment_home_user).performClick();
        PublishTestSupport.waitUntil(() -> home.findViewById(R.id.iv_avatar) != null && home.findViewById(R.id.iv_avatar).isShown());
        home.findViewById(R.id.iv_avatar).performClick();
        // The avatar now opens the options sheet; its item_1 signs the user out.
        PublishTestSupport.waitUntil(() -> find(home.getSupportFragmentManager().getFragments(), BottomDialogFragment.class) != null);
        find(home.getSupportFragmentManager().getFragments(), BottomDialogFragment.class).getDialog().findViewById(R.id.item_1).performClick();
        PublishTestSupport.waitUntil(() -> !UserSession.getInstance().isLoggedIn());
        // the device's guest again, so its calls still go out
        assertNotEquals(0, UserSession.getInstance().getUserId());

        // Uses the same number as the first sign-in, so the server already knows the account.
        LoginActivity again = signInByPhone("13800000001");
        // RESULT_LOGIN rather than RESULT_FIRST_LOGIN marks a returning account.
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(again).getResultCode());
        // The id matches the one saved before sign-out, so the same account was restored rather
        // than a new one created.
        assertEquals(account, UserSession.getInstance().getUserId());
    }
}
