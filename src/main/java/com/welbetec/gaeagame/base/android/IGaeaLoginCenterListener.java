package com.welbetec.gaeagame.base.android;

/**
 * Answer of the login center: the login type, a message for the user and the login's JSON data.
 */
public interface IGaeaLoginCenterListener {
    void onSuccess(String type, String message, String data);

    /**
     * The same three values as onSuccess, for a failed login.
     */
    void onError(String type, String message, String data);
}
