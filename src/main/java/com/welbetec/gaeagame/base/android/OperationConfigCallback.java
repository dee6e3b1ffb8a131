/*
 * Handles the answer to the app-config request. It parses the body, takes its "data" object and
 * hands it to GaeaConfig as the operation config. A failed request or an unreadable body is only
 * logged.
 */
package com.welbetec.gaeagame.base.android;

import com.welbetec.gaeagame.lib.log.GaeaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the app-config answer ({"code", "message", "data"}) and hands its data to GaeaConfig.
 */
class OperationConfigCallback implements IGaeaCallbackListener {
    private static final String TAG = "OperationConfigCallback";

    @Override
    public void onSuccess(String result) {
        try {
            // When "data" is absent or is not an object, optJSONObject gives null, and GaeaConfig
            // keeps its current values.
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) {
                GaeaConfig.setOperationConfigParam(data);
            }
        } catch (JSONException e) {
            GaeaLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onCancel(String message) {
    }

    @Override
    public void onError(int code, String message) {
        GaeaLog.e(TAG, "app config failed: " + code + " " + message);
    }
}
