/*
 * Starts a loopback HTTP server that records each request path and answers every path with the
 * same small JSON body. The client's API URL is pointed at it, and push registration runs. The
 * test passes when the first path the server receives is the device-token update under the service
 * base path.
 */
package com.lorleria.muse.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peng.one.push.OnePush;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // server is null when the test failed before creating it.
        if (server != null) server.stop(0);
    }

    @Test
    public void pushRegistrationSendsDeviceTokenToServer() throws Exception {
        final LinkedBlockingQueue<String> paths = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress() to build
        // the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] b = "{\"code\":1}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        System.setProperty("muse.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/gcw/service/");

        OnePush.init(RuntimeEnvironment.getApplication());
        OnePush.register();
        // Drains tasks that registration posted to the main looper before the test waits for a
        // request.
        shadowOf(Looper.getMainLooper()).idle();

        // The handler runs on the server's own thread, so a blocking queue passes the path to the
        // test, waiting up to 10 seconds.
        String path = paths.poll(10, TimeUnit.SECONDS);
        assertNotNull(path);
        assertEquals("/gcw/service/devicetoken/update", path);
    }
}
