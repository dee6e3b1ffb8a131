/*
 * Sends requests to the account server. signParam merges the caller's parameters over the cached
 * common parameters and sorts the keys. It then adds an MD5 "sign" over them and the sign key.
 * asyncRequest sends the map as a query for GET or as a form body otherwise, on a new thread for
 * each request. It returns the result to the main thread through a Handler. The common map is
 * built once and reused until commonParametersInstance is set back to null. The config,
 * NetConstant and, when Android IDs are collected, GaeaGame.CONTEXT must be ready before the first
 * request.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;
import com.welbetec.gaeagame.base.android.constant.NetConstant;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the account server: every request carries the common parameters and a sign.
 */
public class GaeaGameNetUtils {
    private static final String TAG = "GaeaGameNetUtils";

    /**
     * Built on first use from the current config; cleared to be rebuilt, e.g. with a new language.
     */
    public static Map<String, String> commonParametersInstance = null;

    /**
     * The map is built from the values current at the first request. A later change of language,
     * channel or isCollectAndroidID has no effect until the cache is cleared.
     */
    private static Map<String, String> getCommonParameters() {
        if (commonParametersInstance == null) {
            Map<String, String> params = new HashMap<>();
            params.put("gameId", GaeaConfig.getGameID());
            params.put("language", GaeaConfig.getLanguage());
            params.put("clientVersion", GaeaConfig.getClientVersion());
            params.put("sdkVersion", GaeaConfig.GAEASDK_VERSION_NAME);
            params.put("channel", NetConstant.channel);
            if (GaeaGameUtil.isCollectAndroidID) {
                params.put("androidId", Settings.Secure.getString(GaeaGame.CONTEXT.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
            }
            commonParametersInstance = params;
        }
        return commonParametersInstance;
    }

    /**
     * The params with the common parameters, signed: sign is the hex MD5 of the sorted
     * "key=value" pairs joined by '&', followed by the sign key. A missing value counts as "".
     */
    public static Map<String, String> signParam(Map<String, String> params) {
        // The TreeMap sorts keys, so the signed text does not depend on insertion order. putAll
        // comes second, so a caller's key overrides a common key of the same name.
        Map<String, String> signed = new TreeMap<>(getCommonParameters());
        signed.putAll(params);
        StringBuilder text = new StringBuilder();
        // For common {gameId=7, language=en}, params {a=1} and sign key K, the text is
        // "a=1&gameId=7&language=en" followed by K.
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(valueOf(entry.getValue()));
        }
        // The key follows the last value directly, with no '&'. A null key adds nothing.
        text.append(valueOf(NetConstant.signKey));
        // The sign is added after hashing, so it is not part of its own text. A "sign" passed in
        // by the caller is hashed as a parameter and then replaced.
        signed.put("sign", md5(text.toString()));
        return signed;
    }

    public static String getUcUrlParams(String url, Map<String, String> params) {
        return url + "?" + encode(params);
    }

    /**
     * HTTP off the main thread; the callback runs on the main thread: onSuccess with the body of a
     * 200 answer, else onError with the HTTP status (-1 when no answer came).
     */
    public static void asyncRequest(final String url, final Map<String, String> params, final String method,
                                    final IGaeaCallbackListener callback) {
        // The handler is bound to the main looper, so callbacks reach the main thread whatever
        // thread asyncRequest is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body;
                try {
                    // Only the exact string "GET" puts the parameters in the URL. Any other method
                    // writes them to the body as a form.
                    boolean isGet = "GET".equals(method);
                    HttpURLConnection connection = (HttpURLConnection) new URL(isGet
                            ? getUcUrlParams(url, params) : url).openConnection();
                    connection.setRequestMethod(method);
                    if (!isGet) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    // Statuses of 400 and above have their body in the error stream, which can be
                    // null; read() returns "" for null.
                    body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (IOException e) {
                    GaeaLog.e(TAG, url + " failed: " + e);
                    body = e.toString();
                }
                final int code = status;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success. Other 2xx and 3xx answers reach onError with
                        // their status and body.
                        if (code == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(code, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uses form encoding (a space becomes '+'). Null values are sent as empty, matching how
     * signParam signs them.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Bytes are collected first and decoded once, so a UTF-8 character split across two reads
     * decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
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
        return out.toString("UTF-8");
    }

    /**
     * Zero-padded to 32 lower-case hex digits, the same form as SignUtil.sign.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
