/*
 * Builds one HTTP exchange over a single HttpURLConnection. A static factory opens the connection,
 * and chained calls then set timeouts, headers, a form or a file body. The first call to code(),
 * body() or header() runs finish(), which sends any form, reads the status and loads the whole
 * response text once. Settings must come before that first read and before send(), because both
 * connect. Every IOException is rethrown as the unchecked HttpRequestException.
 */
package com.yixia.upload.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 基于HttpURLConnection的链式请求: 设置后在首次读取结果时发送.
 */
public class HttpRequest {

    /**
     * Unchecked wrapper that carries the original IOException as its cause, so chained calls need
     * no throws clauses.
     */
    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }

    /**
     * 写出请求体时按块回调已写字节数
     */
    public interface UploadProgress {
        /**
         * The value is this chunk's byte count, not a running total: a 20000-byte body reports
         * 8192, 8192, then 3616.
         */
        void onUpload(int written);
    }

    private final HttpURLConnection connection;
    /**
     * Null until the first form() call; once set, finish() writes it as the body.
     */
    private StringBuilder form;
    private boolean sent;
    /**
     * code and body are filled by finish() and stay 0 and null if it threw.
     */
    private int code;
    private String body;

    /**
     * openConnection does not connect yet, so settings may still follow; a malformed URL or a bad
     * method becomes HttpRequestException.
     */
    private HttpRequest(String url, String method) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    public static HttpRequest get(String url, Map<?, ?> params, boolean encode) {
        return get(append(url, params, encode));
    }

    public static HttpRequest post(String url, Map<?, ?> params, boolean encode) {
        return post(append(url, params, encode));
    }

    private static String append(String url, Map<?, ?> params, boolean encode) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<?, ?> e : params.entrySet()) {
            // Keys are never encoded, and values only when encode is true; order follows the map's
            // iteration.
            sb.append(sep).append(e.getKey()).append('=')
                    .append(encode ? encode(String.valueOf(e.getValue())) : String.valueOf(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UnsupportedEncodingException is an IOException, which this catch covers; UTF-8 is
            // always available, so it does not fire in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public HttpRequest trustAllCerts() {
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (Exception e) {
                throw new HttpRequestException(new IOException(e));
            }
        }
        return this;
    }

    public HttpRequest trustAllHosts() {
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        return this;
    }

    public HttpRequest connectTimeout(int ms) {
        connection.setConnectTimeout(ms);
        return this;
    }

    public HttpRequest readTimeout(int ms) {
        connection.setReadTimeout(ms);
        return this;
    }

    public HttpRequest contentType(String type) {
        connection.setRequestProperty("Content-Type", type);
        return this;
    }

    public HttpRequest authorization(String value) {
        connection.setRequestProperty("Authorization", value);
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        // setRequestProperty overwrites, so a key that is already set is replaced, not added
        // twice.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
        return this;
    }

    public HttpRequest form(String name, Object value) {
        // The first field creates the buffer and sets the form content type; later fields are
        // joined with '&'.
        if (form == null) {
            form = new StringBuilder();
            contentType("application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            form.append('&');
        }
        // Name and value are both URL-encoded, and the value goes through String.valueOf. So
        // form("a",1).form("b","x y") builds "a=1&b=x+y", and a null value becomes "null".
        form.append(encode(name)).append('=').append(encode(String.valueOf(value)));
        return this;
    }

    /**
     * 以文件中 offset 起 length 字节(-1 为到文件尾)作为请求体
     */
    public HttpRequest send(File file, long offset, long length, UploadProgress progress) {
        try {
            // A negative length means the rest of the file: 20000 bytes with offset 4096 sends
            // 15904.
            long count = length < 0 ? file.length() - offset : length;
            connection.setDoOutput(true);
            // Fixed-length mode announces count as the body size and streams chunks without
            // buffering the whole body in memory.
            connection.setFixedLengthStreamingMode(count);
            // Opening the output stream connects, so headers, timeouts and method must be set
            // before send().
            try (RandomAccessFile in = new RandomAccessFile(file, "r");
                 OutputStream out = connection.getOutputStream()) {
                in.seek(offset);
                byte[] buf = new byte[8192];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    // Stops at end of file even if count has not reached zero.
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                    if (progress != null) {
                        progress.onUpload(n);
                    }
                }
            }
            return this;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    private void finish() {
        if (sent) {
            return;
        }
        // Set before the exchange so it runs at most once: if it throws, later code() and body()
        // calls return 0 and null without retrying.
        sent = true;
        try {
            // Only a form body is written here; a body from send() has already been written.
            if (form != null) {
                byte[] data = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status line.
            code = connection.getResponseCode();
            // Status 400 and above reads the error stream, which can be null when no body came
            // back; the body then stays an empty string.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) != -1; ) {
                        buf.write(b, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // Bytes are decoded as UTF-8 whatever charset the response declares.
            body = buf.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public int code() {
        finish();
        return code;
    }

    public String body() {
        finish();
        return body;
    }

    /**
     * Runs finish() first so response headers exist; an absent header returns null.
     */
    public String header(String name) {
        finish();
        return connection.getHeaderField(name);
    }
}
