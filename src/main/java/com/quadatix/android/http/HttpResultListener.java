package com.quadatix.android.http;

/**
 * Answer of an HttpUtil request, on a pool thread: onSuccess for any HTTP answer, whatever its
 * status; onFinish always, after it or after a failure.
 */
public class HttpResultListener {
    /**
     * Empty defaults, so a caller overrides only what it needs.
     */
    public void onSuccess(int statusCode, String response) {
    }

    public void onFinish() {
    }
}
