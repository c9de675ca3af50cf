package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.dialog.AuthCodeDialog;
import com.lorleria.muse.common.PublishTestSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Signing in from a signed-out session, against the server replacement and the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PublishTestSupport backend;

    @Before
    public void setUp() throws Exception {
        backend = PublishTestSupport.startGuest();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void enterCode(LoginActivity screen, String code) {
        AuthCodeDialog dialog = (AuthCodeDialog) screen.getSupportFragmentManager().findFragmentByTag("auth");
        ((EditText) dialog.getView().findViewById(R.id.et_code)).setText(code);
        dialog.getView().findViewById(R.id.tv_auth_account).performClick();
    }

    @Test
    public void phoneSignInRefusesAnEmptyNumberAndAWrongCode() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_login_get_code).performClick();
        assertEquals(screen.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("auth"));

        ((EditText) screen.findViewById(R.id.et_login_phone)).setText("13800000000");
        screen.findViewById(R.id.tv_login_get_code).performClick();
        PublishTestSupport.waitUntil(() -> backend.server.getStore().authCode("13800000000") != null);
        String code = backend.server.getStore().authCode("13800000000");

        enterCode(screen, code.equals("1234") ? "4321" : "1234");
        PublishTestSupport.waitUntil(() -> screen.getString(R.string.verify_fial).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        enterCode(screen, code);
        PublishTestSupport.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.RESULT_FIRST_LOGIN, shadowOf(screen).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void weChatSignInSavesTheServersUser() throws Exception {
        HttpServer api = PublishTestSupport.startWeChatApi("wx-open-1", "Wei");
        PublishTestSupport.install("com.tencent.mm");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.iv_login_wechat).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(answer);
        Robolectric.buildActivity(WXCallbackActivity.class, answer).setup();
        PublishTestSupport.waitUntil(screen::isFinishing);
        api.stop(0);
        assertEquals(LoginActivity.RESULT_FIRST_LOGIN, shadowOf(screen).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("Wei", UserSession.getInstance().loadUserInfo().getNickname());
    }
}
