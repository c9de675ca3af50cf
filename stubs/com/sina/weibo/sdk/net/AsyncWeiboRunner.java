// Stand-in for the Weibo SDK (not served): runs the request on a thread over HttpURLConnection.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method,
                             final RequestListener listener) {
        // Both listener calls run on this worker thread here, whereas the SDK delivers results on
        // the main thread; listeners touching views must post back themselves.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String query = params.encode();
                    boolean get = "GET".equals(method);
                    HttpURLConnection conn = (HttpURLConnection) new URL(get && query != null
                            ? url + "?" + query : url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    if (!get && query != null) {
                        conn.setDoOutput(true);
                        try (OutputStream os = conn.getOutputStream()) {
                            os.write(query.getBytes("UTF-8"));
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream is = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    listener.onComplete(out.toString("UTF-8"));
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(e.getMessage(), e));
                }
            }
        }).start();
    }
}
