/*
 * Sends the app's HTTP requests to the game server. get, postJson and postJsonToken all pass into
 * request, and differ only in whether a bearer token and a JSON body are sent. request works on a
 * new thread: it rewrites the URL's origin through resolve, writes any body, and reads the answer
 * through read. It then reports the status to the callback. Calls share no state apart from the
 * system property, which resolve reads again on every request.
 */
package com.cocos.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the game server. Each runs on a thread of its own, and its callback runs on that
 * thread: a 2xx answer calls onSuccess with the body, any other status or an I/O error calls
 * onFailure.
 */
public class HttpHelper {
    /**
     * The system property that, when set, replaces the game server's origin below, for example
     * with http://127.0.0.1:8080.
     */
    public static final String SERVER_PROPERTY = "game.server";
    /**
     * The prefix that resolve swaps for the SERVER_PROPERTY origin; a URL without this prefix goes
     * out unchanged.
     */
    private static final String ORIGIN = "https://api.game-server.example";

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public static void get(String url, String token, HttpCallback callback) {
        request("GET", url, token, null, callback);
    }

    public static void postJson(String url, String json, HttpCallback callback) {
        request("POST", url, null, json, callback);
    }

    public static void postJsonToken(String url, String token, String json, HttpCallback callback) {
        request("POST", url, token, json, callback);
    }

    private static void request(String method, String url, String token, String json, HttpCallback callback) {
        new Thread(() -> {
            String body;
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A null or empty token sends no Authorization header, so postJson requests always
                // go without one.
                if (token != null && !token.isEmpty()) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                if (json != null) {
                    // setDoOutput has to come before getOutputStream; without a JSON body, no body
                    // is written at all.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                // A non-2xx answer keeps its body in the error stream; for example, a 404 reaches
                // onFailure as "HTTP 404 " followed by that body.
                body = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
            } catch (IOException e) {
                callback.onFailure(e.toString());
                return;
            }
            // The callbacks run outside the try, so an exception thrown by onSuccess is not turned
            // into an onFailure call.
            if (code / 100 == 2) {
                callback.onSuccess(body);
            } else {
                callback.onFailure("HTTP " + code + " " + body);
            }
        }).start();
    }

    private static String resolve(String url) {
        String origin = System.getProperty(SERVER_PROPERTY);
        return origin != null && url.startsWith(ORIGIN) ? origin + url.substring(ORIGIN.length()) : url;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body; that case reads as an empty
        // string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
