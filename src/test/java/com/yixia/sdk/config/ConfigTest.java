package com.yixia.sdk.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorleria.muse.server.TestBackend;
import com.sun.net.httpserver.HttpServer;
import com.yixia.prefs.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void requestThatCannotBeMadeWithCachedIdsLeavesLaterFetchesRunning() throws Exception {
        final byte[] body = "{\"code\":200,\"data\":{\"yxt_id\":\"id2\",\"yxt_ver\":\"2\"}}".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/yxt_conf", ex -> {
            // The exact body length is sent as Content-Length before the body is written.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        SettingsStore store = SettingsStore.getDefault();
        store.init(app);
        store.putString("req_yxt_id", "id1");
        store.putString("req_yxt_ver", "1");
        // a domain without scheme: the request can't be built
        store.putString("req_domain", "127.0.0.1:" + server.getAddress().getPort());
        final Config config = Config.get(app);
        // fetches with the ids cached (loaded by init, or after this first failure if an
        // earlier test initialized the config)
        config.getIdAndVersion();
        // Idling runs what the first call posted to the main thread, so the second call comes
        // after that failed attempt.
        shadowOf(Looper.getMainLooper()).idle();
        config.getIdAndVersion();

        store.putString("req_domain", "http://127.0.0.1:" + server.getAddress().getPort());
        // Each poll calls getIdAndVersion again. The test passes once the pair's first value is
        // id2 from the served body.
        TestBackend.waitUntil(() -> "id2".equals(config.getIdAndVersion().first));
    }
}
