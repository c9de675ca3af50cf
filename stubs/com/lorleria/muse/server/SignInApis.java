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

final class SignInApis {
    private SignInApis() {
    }

    /** Answers WeChat's {@code /sns/oauth2/access_token} and {@code /sns/userinfo} and Weibo's {@code /2/users/show.json}. */
    static void register(HttpServer http, String host) {
        http.createContext("/sns/oauth2/access_token", ex -> {
            String code = query(ex).get("code");
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", "token-" + code);
            reply.addProperty("openid", "wx-" + code);
            reply.addProperty("unionid", "union-" + code);
            send(ex, code, reply);
        });
        http.createContext("/sns/userinfo", ex -> {
            String openid = query(ex).get("openid");
            JsonObject reply = new JsonObject();
            reply.addProperty("nickname", "WeChat " + openid);
            reply.addProperty("headimgurl", host + "/files/avatar/" + openid + ".png");
            reply.addProperty("sex", 1);
            send(ex, openid, reply);
        });
        http.createContext("/2/users/show.json", ex -> {
            String uid = query(ex).get("uid");
            JsonObject reply = new JsonObject();
            reply.addProperty("name", "Weibo " + uid);
            reply.addProperty("avatar_large", host + "/files/avatar/weibo-" + uid + ".png");
            reply.addProperty("gender", "f");
            send(ex, uid, reply);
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

    /** The reply, or 400 with an error code when the request lacks the value it is made from. */
    private static void send(HttpExchange ex, String from, JsonObject reply) throws IOException {
        if (from == null || from.isEmpty()) {
            reply = new JsonObject();
            reply.addProperty("errcode", 41001);
            reply.addProperty("errmsg", "missing parameter");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(from == null || from.isEmpty() ? 400 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
