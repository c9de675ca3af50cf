// Replacement of the app's server for runs and tests: decodes the client's signed bodies and answers from MuseStore, on loopback.
package com.lorleria.muse.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuseServer {
    public static final String BASE_PATH = "/gcw/service/";
    private static final Pattern PARAMETER = Pattern.compile("parameter=\"([^\"]*)\"");

    private final HttpServer http;
    private final MuseStore store;

    private MuseServer(HttpServer http, MuseStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port), seeded from the given seed JSON text. */
    public static MuseServer start(int port, String seedJson) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        MuseServer server = new MuseServer(http, new MuseStore(seedJson.replace("${host}", host), host + BASE_PATH));
        http.createContext(BASE_PATH, server::handle);
        http.createContext("/files/", server::file);
        SignInApis.register(http, host);
        http.start();
        return server;
    }

    /** Starts with the seed file next to this class (a resource, else stubs/ under the working folder). */
    public static MuseServer start(int port) throws IOException {
        return start(port, readSeed(System.getProperty("muse.server.seed")));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the client's {@code muse.api.url} setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    /** The value for the client's {@code muse.wechat.api} and {@code muse.weibo.api} settings (the sign-in APIs' stand-in). */
    public String getSignInApiUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public MuseStore getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        JsonObject reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply = MuseStore.error(-1, "POST only");
            } else {
                JsonObject req = decode(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                reply = req == null ? MuseStore.error(-101, "bad sign") : store.answer(path, req);
            }
        } catch (RuntimeException e) {
            reply = MuseStore.error(-1, "bad request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serves the music packages that music items name as packageurl, theme and filter packages, videos and their path lists, and a plain placeholder for each image URL. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = Pattern.compile("/files/music/(\\d+)\\.zip").matcher(path);
        Matcher scene = Pattern.compile("/files/(theme|filter)/(\\d+)\\.zip").matcher(path);
        Matcher video = Pattern.compile("/files/v/(\\d+)\\.(mp4|json)").matcher(path);
        byte[] out = m.matches() ? store.musicPackage(Integer.parseInt(m.group(1)))
                : scene.matches() ? store.scenePackage(scene.group(1), Integer.parseInt(scene.group(2)))
                : video.matches() ? store.videoFile(Integer.parseInt(video.group(1)), video.group(2))
                : path.endsWith(".png") || path.endsWith(".jpg") ? placeholderImage(path) : null;
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    /** A small solid PNG whose colour follows the path, so that different images tell apart. */
    static byte[] placeholderImage(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /**
     * Undoes ApiClient.buildSignedBody: a JSON string literal (or a multipart part's parameter="...") holding
     * base64 of {param fields,"sign":md5hex(param JSON + app key)}. The app key is empty, so the sign is only a
     * check that the body arrived whole. Returns null when the sign does not match.
     */
    static JsonObject decode(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        String b64;
        if (contentType != null && contentType.startsWith("multipart/")) {
            Matcher m = PARAMETER.matcher(text);
            if (!m.find()) throw new IllegalArgumentException("no parameter");
            b64 = m.group(1);
        } else {
            b64 = new JsonParser().parse(text).getAsString();
        }
        String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        int at = json.lastIndexOf(",\"sign\":\"");
        if (at < 0) return null;
        String sign = json.substring(at + 9, json.length() - 2);
        if (!sign.equalsIgnoreCase(md5Hex(json.substring(0, at) + "}"))) return null;
        JsonElement e = new JsonParser().parse(json);
        return e.getAsJsonObject();
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static String readSeed(String file) throws IOException {
        InputStream in = file != null ? new java.io.FileInputStream(file) : MuseServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new java.io.FileInputStream("stubs/com/lorleria/muse/server/seed.json");
        try (InputStream is = in) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        }
    }

    /** Usage: MuseServer [port] [seed.json]; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        MuseServer server = start(port, readSeed(args.length > 1 ? args[1] : System.getProperty("muse.server.seed")));
        System.out.println("muse server on " + server.getBaseUrl() + "  (client: -Dmuse.api.url=" + server.getBaseUrl()
                + " -Dmuse.wechat.api=" + server.getSignInApiUrl() + " -Dmuse.weibo.api=" + server.getSignInApiUrl() + ")");
        Thread.currentThread().join();
    }
}
