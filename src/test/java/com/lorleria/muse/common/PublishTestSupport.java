package com.lorleria.muse.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lorleria.muse.UserSession;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.UpdateDeviceTokenParam;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.server.MuseServer;
import com.lorleria.muse.server.TestBackend;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

/** Test setup of the publish/share/sign-in jobs: the server replacement on loopback and the device's session. */
public final class PublishTestSupport {
    /**
     * Public so tests can stop the server or read its store.
     */
    public final MuseServer server;
    private final UserInfo guest;

    private PublishTestSupport(MuseServer server, UserInfo guest) {
        this.server = server;
        this.guest = guest;
    }

    /** Server up, the device holding the guest id the device-token call gives at start, nobody signed in. */
    public static PublishTestSupport startGuest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data is set only when absent, so an existing bundle is kept.
        if (app.getApplicationInfo().metaData == null) {
            // the channel meta-data AppConfig reads (the manifest has none yet)
            Bundle metaData = new Bundle();
            metaData.putString("UMENG_CHANNEL", "test");
            // Written into the package manager's mutable package info, which getApplicationInfo
            // reads.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = metaData;
        }
        MuseServer server = TestBackend.startServer();
        // The session is cleared before the device-token call, so that call runs with nobody
        // signed in.
        UserSession.getInstance().saveUserInfo(null);
        UserInfo guest = new UserInfo();
        // Only the guest's user id is kept. signOut restores this user.
        guest.setUserid(await(ApiManager.getInstance().updateDeviceToken(new UpdateDeviceTokenParam())).getData().getUserid());
        UserSession.getInstance().saveUserInfo(guest);
        return new PublishTestSupport(server, guest);
    }

    /** As startGuest, then signed in through account sync under openid. */
    public static PublishTestSupport start(String openid) throws Exception {
        PublishTestSupport s = startGuest();
        LoginParam param = new LoginParam();
        param.setOpenid(openid);
        param.setNickname(openid);
        param.setSource(3);
        // The session becomes the user account sync returns. The guest stays in its field for
        // signOut.
        UserSession.getInstance().saveUserInfo(await(ApiManager.getInstance().accountSync(param)).getData());
        return s;
    }

    /** Back to the device's guest: signed out. */
    public void signOut() {
        UserSession.getInstance().saveUserInfo(guest);
    }

    /** The device has the app of this package installed. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public void stop() {
        server.stop();
        // Clears the session so the next test starts with no user saved.
        UserSession.getInstance().saveUserInfo(null);
    }

    public static <T> T await(Observable<T> call) {
        return TestBackend.await(call);
    }

    public static void waitUntil(BooleanSupplier done) {
        TestBackend.waitUntil(done);
    }
}
