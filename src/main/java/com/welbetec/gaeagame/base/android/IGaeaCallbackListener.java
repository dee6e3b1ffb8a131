package com.welbetec.gaeagame.base.android;

/**
 * Answer of an SDK call (init, pay) and of the SDK's own requests.
 */
public interface IGaeaCallbackListener {
    void onSuccess(String result);

    void onCancel(String message);

    /**
     * Through asyncRequest, code is the HTTP status, or -1 when no answer came.
     */
    void onError(int code, String message);
}
