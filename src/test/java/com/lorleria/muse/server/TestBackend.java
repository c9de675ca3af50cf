package com.lorleria.muse.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.UpdateDeviceTokenParam;
import com.lorleria.muse.net.data.UserInfo;
import com.yixia.upload.service.MuseUploaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

/** Shared setup of the jobs' tests: the replacement server on loopback, the client pointed at it, a signed-in user. */
public final class TestBackend {
    /**
     * This is the cap for every wait in these tests, 10 s.
     */
    private static final long WAIT_MS = 10000;
    public final MuseServer server;
    public final UserInfo user;

    private TestBackend(MuseServer server, UserInfo user) {
        this.server = server;
        this.user = user;
    }

    public static TestBackend start(String openid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data is set only when missing, so repeated starts in one application do not
        // replace it.
        if (app.getApplicationInfo().metaData == null) {
            // the channel meta-data AppConfig reads; the manifest has none
            Bundle metaData = new Bundle();
            metaData.putString("UMENG_CHANNEL", "test");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        }
        // The server must run before sign-in, which calls the API at the server's URL.
        return new TestBackend(startServer(), signIn(openid));
    }

    /**
     * The server replacement with the client pointed at it and at its sign-in APIs' stand-in. WeChatConfig read
     * muse.wechat.api when the application loaded it, so its URLs are set as that setting would have.
     */
    public static MuseServer startServer() throws Exception {
        MuseServer server = MuseServer.start(0);
        // The API and sign-in URLs point at this server's port, which changes with each start.
        System.setProperty("muse.api.url", server.getBaseUrl());
        System.setProperty("muse.wechat.api", server.getSignInApiUrl());
        System.setProperty("muse.weibo.api", server.getSignInApiUrl());
        WeChatConfig.getInstance().accessTokenUrl = server.getSignInApiUrl() + "/sns/oauth2/access_token?";
        WeChatConfig.getInstance().userInfoUrl = server.getSignInApiUrl() + "/sns/userinfo?";
        return server;
    }

    /** Signs in as the app does: the device-token call (the only one allowed without a user id), then account sync. */
    public static UserInfo signIn(String openid) {
        UserSession session = UserSession.getInstance();
        // Clearing the session first makes the device-token call go out without a user id.
        session.saveUserInfo(null);
        UserInfo guest = new UserInfo();
        // The guest id comes from the device-token response.
        guest.setUserid(await(ApiManager.getInstance().updateDeviceToken(new UpdateDeviceTokenParam())).getData().getUserid());
        // The guest is saved so that the account sync carries its id.
        session.saveUserInfo(guest);
        LoginParam param = new LoginParam();
        param.setOpenid(openid);
        param.setNickname(openid);
        param.setSource(3);
        LoginRes res = await(ApiManager.getInstance().accountSync(param));
        // From here on, calls are made as the synced user.
        session.saveUserInfo(res.getData());
        return res.getData();
    }

    public void stop() {
        server.stop();
        // The user is cleared so the next test does not inherit it.
        UserSession.getInstance().saveUserInfo(null);
    }

    /** Binds the upload service as a phone would (screens ask it whether a video is publishing); Robolectric binds none. */
    public static void bindUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder is returned for bind requests to MuseUploaderService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MuseUploaderService.class),
                Robolectric.buildService(MuseUploaderService.class).create().get().onBind(null));
    }

    /** The first fragment of that type among these fragments and, depth first, their children. */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // A fragment is checked before its children: depth first, parent first.
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        // Returns null when no fragment of that type is found.
        return null;
    }

    /** Runs the main looper until the stream delivers, at most WAIT_MS. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Observable<T> call) {
        final Object[] out = new Object[2];
        // A value goes to out[0] and an error to out[1]. The wait ends at the first one, and later
        // values overwrite it.
        call.subscribe(v -> out[0] = v, e -> out[1] = e);
        waitUntil(() -> out[0] != null || out[1] != null);
        // The error becomes an AssertionError, so the test fails with it as the cause.
        if (out[1] != null) throw new AssertionError((Throwable) out[1]);
        return (T) out[0];
    }

    /** Runs the main looper until done holds, at most WAIT_MS. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the posted main-looper tasks; the 5 ms sleep lets other threads deliver.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt counts as a failed wait.
                throw new AssertionError(e);
            }
        }
        // One more idle runs tasks posted along with the awaited result before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
