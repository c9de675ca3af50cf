/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the whole response body as a
 * String; both get overloads funnel into request, which reads the body through readStream.
 */
package com.lorleria.commom.shareloginlib.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    public static String get(String url) throws IOException {
        return get(url, null);
    }

    public static String get(String url, Map<String, String> headers) throws IOException {
        return request("GET", url, null, headers);
    }

    public static String request(String requestMethod, String httpUrl, String content,
                                  Map<String, String> headers) throws IOException {
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect and read waits are each capped at 10 seconds, and an expiry surfaces as an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);

        if (requestMethod != null) {
            conn.setRequestMethod(requestMethod);
        }

        if (headers != null) {
            for (String key:headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }

        // A non-null body switches the connection to output mode, and the text is encoded with the
        // platform default charset.
        if (content != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(content.getBytes());
            out.flush();
            out.close();
        }

        // getInputStream throws an IOException for error status codes, so callers see failures as
        // exceptions rather than as a body.
        InputStream is = conn.getInputStream();
        String response = readStream(is);
        is.close();

        // A 301 reissues the same method, body and headers against the Location header.
        if (conn.getResponseCode() == 301) {
            return request(requestMethod, conn.getHeaderField("Location"), content, headers);
        }

        return response;
    }

    public static String readStream(InputStream is) throws IOException {
        StringBuffer buffer = new StringBuffer();
        byte[] bytes = new byte[4096];
        for (;;) {
            int rc = is.read(bytes);
            if (rc == -1) {
                break;
            }
            buffer.append(new String(bytes, 0, rc));
        }

        return buffer.toString();
    }
}
