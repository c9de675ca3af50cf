// Small working replacement of the upload servers for loopback: com.yixia.upload's S3 path (parts stored, file assembled) and OSS object PUTs.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class UploadServer {
    private final File dir;
    private final int chunkSize;
    private final HttpServer server;
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>(); // scid -> {uploadId, ext}

    /** Serves on 127.0.0.1:port (0 = any free port); files go to dir; chunkSize is handed to clients. */
    public UploadServer(int port, File dir, int chunkSize) throws IOException {
        this.dir = dir;
        this.chunkSize = chunkSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        UploadServer s = new UploadServer(Integer.parseInt(args[0]), new File(args[1]), 512 * 1024);
        s.start();
        System.out.println("muse.upload.url=" + s.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Value for the muse.upload.url setting. */
    public String baseUrl() {
        return host() + "/open";
    }

    /** Value for the muse.oss.url setting: a host name, so the OSS client takes it as the bucket's own domain. */
    public String ossEndpoint() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** An object stored through the object storage face, or null. */
    public File object(String key) {
        File f = new File(new File(dir, "oss"), key);
        return f.exists() ? f : null;
    }

    /** The assembled upload of scid, or null before finish_upload. */
    public File uploaded(String scid) {
        String[] s = sessions.get(scid);
        File f = s == null ? null : new File(dir, scid + "." + s[1]);
        return f != null && f.exists() ? f : null;
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Form bodies add to the query parameters and override a query key of the same name.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(parse(new String(body, "UTF-8")));
            }
            if (path.equals("/open/video/create.json")) {
                String scid = UUID.randomUUID().toString().replace("-", "");
                String ext = p.get("ext") == null || p.get("ext").isEmpty() ? "mp4" : p.get("ext");
                sessions.put(scid, new String[]{UUID.randomUUID().toString(), ext});
                new File(dir, scid).mkdirs();
                json(ex, 200, "{\"scid\":\"" + scid + "\",\"uploadId\":\"" + sessions.get(scid)[0]
                        + "\",\"base_storage\":\"s3\",\"chunkSize\":" + chunkSize + ",\"server\":\"" + host() + "\"}");
            } else if (path.equals("/open/video/refresh_uploadid.json")) {
                String[] s = session(ex, p);
                if (s != null) {
                    // Changes the uploadId in place; the stored ext stays and earlier parts are
                    // kept.
                    s[0] = UUID.randomUUID().toString();
                    json(ex, 200, "{\"scid\":\"" + p.get("scid") + "\",\"uploadId\":\"" + s[0] + "\",\"server\":\"" + host() + "\"}");
                }
            } else if (path.equals("/open/video/block_url.json")) {
                String[] s = session(ex, p);
                if (s != null) {
                    json(ex, 200, "{\"restart\":0,\"uploadId\":\"" + s[0] + "\",\"host\":\"" + host()
                            + "\",\"url\":\"/part/" + p.get("scid") + "/" + Integer.parseInt(p.get("number")) + "\"}");
                }
            } else if (path.startsWith("/part/") && "PUT".equals(ex.getRequestMethod())) {
                String[] seg = path.split("/");
                if (seg.length != 4 || !sessions.containsKey(seg[2])) {
                    json(ex, 404, "{\"error_code\":404,\"error\":\"unknown upload\"}");
                    return;
                }
                Files.write(new File(new File(dir, seg[2]), "part-" + Integer.parseInt(seg[3])).toPath(), body);
                ex.getResponseHeaders().set("ETag", md5(body));
                json(ex, 200, "");
            } else if (path.equals("/open/video/finish_upload.json")) {
                String[] s = session(ex, p);
                if (s != null) {
                    finish(ex, p.get("scid"), s[1], p.get("file_md5"));
                }
            } else if ("PUT".equals(ex.getRequestMethod()) && path.length() > 1) {
                // object storage (the bucket's own domain): PUT /<object>
                File f = new File(new File(dir, "oss"), path.substring(1));
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                json(ex, 200, "");
            } else if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                // Only the last name of the path is used, so /files/a/b.mp4 serves dir/b.mp4.
                File f = new File(dir, new File(path).getName());
                if (!f.isFile()) {
                    json(ex, 404, "");
                    return;
                }
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream os = ex.getResponseBody()) {
                    Files.copy(f.toPath(), os);
                }
            } else {
                json(ex, 404, "{\"error_code\":404,\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            json(ex, 400, "{\"error_code\":400,\"error\":\"bad request\"}");
        }
    }

    /** Joins parts 1..n in order into scid.ext (part 0 is the cover, scid.jpg) and checks the md5. */
    private void finish(HttpExchange ex, String scid, String ext, String md5) throws IOException {
        File parts = new File(dir, scid);
        File out = new File(dir, scid + "." + ext);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Stops at the first missing number: with parts 1, 2 and 4, only 1 and 2 are joined.
        for (int i = 1; new File(parts, "part-" + i).exists(); i++) {
            all.write(Files.readAllBytes(new File(parts, "part-" + i).toPath()));
        }
        // A missing file_md5 also fails here; the parts stay for a retry.
        if (!md5(all.toByteArray()).equals(md5)) {
            json(ex, 200, "{\"error_code\":1,\"error\":\"parts do not make the file\"}");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            all.writeTo(fos);
        }
        File cover = new File(parts, "part-0");
        if (cover.exists()) {
            Files.copy(cover.toPath(), new File(dir, scid + ".jpg").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        json(ex, 200, "{\"scid\":\"" + scid + "\",\"media_url\":\"" + host() + "/files/" + out.getName()
                + "\",\"img\":\"" + host() + "/files/" + scid + ".jpg\"}");
    }

    private String[] session(HttpExchange ex, Map<String, String> p) throws IOException {
        String[] s = p.get("scid") == null ? null : sessions.get(p.get("scid"));
        if (s == null) {
            json(ex, 200, "{\"error_code\":2,\"error\":\"unknown scid\"}");
        }
        return s;
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // -1 tells HttpServer no body follows, as it requires for an empty response.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                // Pairs without '=' or with an empty name are dropped; later duplicates overwrite
                // earlier.
                if (eq > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
