/*
 * Runs each request on ThreadPool and returns at once, so the listener is called on the worker
 * thread, not the caller's. Any HTTP status reaches onSuccess, with the body read from the input
 * stream below 400 and from the error stream otherwise. An IOException is logged and onSuccess is
 * skipped. onFinish runs in every case, after onSuccess when there is one.
 */
package com.quadatix.android.gatasdkbase.util;

import com.quadatix.android.http.HttpResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP on ThreadPool: GET with the params as query string, POST as a UTF-8 form body.
 */
public class HttpUtil {
    /**
     * Fifteen seconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT_MS = 15000;

    public static void get(String url, Map<String, String> params, HttpResultListener listener) {
        request("GET", url, params, listener);
    }

    public static void post(String url, Map<String, String> params, HttpResultListener listener) {
        request("POST", url, params, listener);
    }

    private static void request(final String method, final String url, final Map<String, String> params,
                                final HttpResultListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Params are encoded once; GET adds them after "?" even when empty, giving the
                    // URL followed by a bare "?".
                    String query = encode(params);
                    boolean isGet = "GET".equals(method);
                    HttpURLConnection connection = (HttpURLConnection) new URL(isGet ? url + "?" + query : url)
                            .openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(method);
                    if (!isGet) {
                        connection.setDoOutput(true);
                        // The body is the same encoded string, e.g. {appId=7, sessionId=null} is
                        // sent as "appId=7&sessionId=", in the map's iteration order.
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    // getResponseCode sends the request and blocks until the status line arrives.
                    int status = connection.getResponseCode();
                    listener.onSuccess(status, read(status < 400 ? connection.getInputStream()
                            : connection.getErrorStream()));
                } catch (IOException e) {
                    Logger.log(method + " " + url + " failed: " + e);
                } finally {
                    listener.onFinish();
                }
            }
        });
    }

    // A null value is sent as "".
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream gives null when the response has no error body; that reads as empty text.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        // Bytes are gathered first and decoded once as UTF-8, so a character split across two
        // 4096-byte reads stays whole.
        return out.toString("UTF-8");
    }
}
