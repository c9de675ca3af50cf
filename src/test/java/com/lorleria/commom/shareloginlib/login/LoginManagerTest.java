package com.lorleria.commom.shareloginlib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private HttpServer wechatApi;

    @After
    public void tearDown() {
        if (wechatApi != null) wechatApi.stop(0);
    }

    private void answer(String path, final String json) {
        wechatApi.createContext(path, ex -> {
            byte[] b = json.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
    }

    @Test
    public void wechatLoginHandsTheAppAUser() throws Exception {
        wechatApi = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/sns/oauth2/access_token", "{\"access_token\":\"t\",\"openid\":\"o1\",\"unionid\":\"u1\"}");
        answer("/sns/userinfo", "{\"nickname\":\"nick\",\"headimgurl\":\"http://img\",\"sex\":2}");
        wechatApi.start();
        String api = "http://127.0.0.1:" + wechatApi.getAddress().getPort();
        WeChatConfig config = WeChatConfig.getInstance();
        config.accessTokenUrl = api + "/sns/oauth2/access_token?";
        config.userInfoUrl = api + "/sns/userinfo?";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UserInfo2[] user = new UserInfo2[1];
        final CountDownLatch done = new CountDownLatch(1);
        new LoginManager(activity).login(new LoginListener() {
            public void onSuccess(UserInfo2 userInfo) { user[0] = userInfo; done.countDown(); }
            public void onFailure(Exception error) { done.countDown(); }
            public void onCancel() { done.countDown(); }
        }, Platform.WECHAT);

        Robolectric.buildActivity(WXCallbackActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).create();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Platform.WECHAT, user[0].getPlatform());
        assertEquals("o1", user[0].getOpenId());
        assertEquals("u1", user[0].getUnionId());
        assertEquals("nick", user[0].getNickname());
        assertEquals(Gender.FEMALE, user[0].getGender());
    }
}
