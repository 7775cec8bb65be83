/*
 * Performs one form-encoded HTTP call to the server address read from settings and turns the
 * answer into a JSONObject or a Failure. call encodes the params and sends them in the URL for
 * GET, or in the body for any other method. It reads the body even for error statuses, then
 * requires HTTP 200 and a JSON code of 0. withLogin is used by the order requests to add the
 * stored login to their params before calling.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.EngineController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the Garnetix server (address: settings key garnetix.server). The server answers
 * {"code": 0, ...} on success; anything else is a Failure with the HTTP status (> 0), -10 for a
 * network error, or the server's own negative code.
 */
class GarnetixServer {

    /**
     * Carries the numeric code that callers report. Its message is the server's msg, the raw body,
     * or the network error text.
     */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Runs on the calling thread: callers keep it off the main thread. */
    static JSONObject call(String method, String path, Map<String, String> params) throws Failure {
        // Builds key=value pairs joined by '&' and URL-encoded as UTF-8. A null value becomes
        // empty, so {a: null} gives "a=". The HashMap iteration order decides the order of the
        // pairs.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        String text;
        int status;
        try {
            String url = EngineController.getInstance().getSetting("garnetix.server") + path;
            boolean get = "GET".equals(method);
            // For GET the query follows '?', so path /additional with user_id 7 gives the address
            // plus "/additional?user_id=7". Any other method sends the query as the body below.
            HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading each time out after ten seconds. A timeout is an IOException
            // and so becomes the -10 failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            status = conn.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null.
            // The body is still read so that its text can go into the Failure.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            text = body.toString("UTF-8");
        } catch (IOException e) {
            throw new Failure(-10, "network error: " + e.getMessage());
        }
        // Any status other than 200 fails, including other 2xx and 3xx statuses, with the status
        // as the code and the raw body as the message.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new Failure(status, text);
        }
        try {
            JSONObject answer = new JSONObject(text);
            // A missing code counts as -1, so an answer without one fails; for example,
            // {"msg":"x"} throws Failure(-1, "x").
            int code = answer.optInt("code", -1);
            if (code != 0) {
                throw new Failure(code, answer.optString("msg"));
            }
            return answer;
        } catch (JSONException e) {
            // A 200 body that is not a JSON object fails with code 200 and the raw text.
            throw new Failure(status, text);
        }
    }

    /** Adds the logged-in user's id and login token. */
    static Map<String, String> withLogin(Map<String, String> params) {
        // Changes and returns the caller's own map, overwriting any user_id or login_token already
        // in it.
        params.put("user_id", EngineController.getInstance().getUserInfoStore().getUserId());
        params.put("login_token", EngineController.getInstance().getUserInfoStore().getLoginToken());
        return params;
    }
}
