// Stand-in for WeChat's and Weibo's sign-in HTTP APIs (outside services that can't be had), on the server replacement's loopback server: users are made from the request.
package com.lorleria.muse.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

final class SignInApis {
    private SignInApis() {
    }

    /** Answers WeChat's {@code /sns/oauth2/access_token} and {@code /sns/userinfo} and Weibo's {@code /2/users/show.json}. */
    static void register(HttpServer http, String host) {
        // Only the named value is read: appid, secret and access_token go unchecked here, unlike
        // WeChat and Weibo, which reject bad credentials.
        answer(http, "/sns/oauth2/access_token", "code", (code, reply) -> {
            reply.addProperty("access_token", "token-" + code);
            reply.addProperty("openid", "wx-" + code);
            reply.addProperty("unionid", "union-" + code);
        });
        answer(http, "/sns/userinfo", "openid", (openid, reply) -> {
            reply.addProperty("nickname", "WeChat " + openid);
            reply.addProperty("headimgurl", host + "/files/avatar/" + openid + ".png");
            reply.addProperty("sex", 1);
        });
        answer(http, "/2/users/show.json", "uid", (uid, reply) -> {
            reply.addProperty("name", "Weibo " + uid);
            reply.addProperty("avatar_large", host + "/files/avatar/weibo-" + uid + ".png");
            reply.addProperty("gender", "f");
        });
    }

    /** Answers the path with the reply made from the named request value, or 400 with an error code without it. */
    private static void answer(HttpServer http, String path, String from, BiConsumer<String, JsonObject> make) {
        http.createContext(path, ex -> {
            String value = query(ex).get(from);
            JsonObject reply = new JsonObject();
            boolean given = value != null && !value.isEmpty();
            if (given) {
                make.accept(value, reply);
            } else {
                reply.addProperty("errcode", 41001);
                reply.addProperty("errmsg", "missing " + from);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(given ? 200 : 400, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
