/*
 * Sends the init request and turns its answer into the init result. Only common parameters and the
 * sign go out. On code 0 the answer's device id is stored, the config sections go to GaeaConfig
 * and INIT_LISTENER.onSuccess gets the message. asyncRequest calls back on the main thread, so
 * dismissing the dialog and calling the listener happen there. GameURL's host, NetConstant's sign
 * key and GaeaGame.CONTEXT must be set before init() is called.
 */
package com.welbetec.gaeagame.base.android.adstrack;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.sqlite.GaeaGameSharedPreferencesUtil;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's init request. Its answer is the only thing that reports init success to
 * GaeaGame.INIT_LISTENER.
 */
public class PassportRequest {
    private static final String TAG = "PassportRequest";

    /**
     * Answer: {"code": 0, "message": ..., "data": {"device_id": ..., config sections}}; any other
     * code, or no answer, goes to INIT_LISTENER.onError.
     */
    public static void init() {
        // The empty map means the request body holds only the common parameters plus their sign.
        GaeaGameNetUtils.asyncRequest(GameURL.getInitURL(), GaeaGameNetUtils.signParam(new HashMap<String, String>()),
                "POST", new IGaeaCallbackListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject answer = new JSONObject(result);
                            // The default of -1 makes an answer with no "code" count as a failure,
                            // not as success.
                            int code = answer.optInt("code", -1);
                            String message = answer.optString("message");
                            if (code != 0) {
                                GaeaGame.INIT_LISTENER.onError(code, message);
                                return;
                            }
                            JSONObject data = answer.optJSONObject("data");
                            // isNull is true for a missing key and for JSON null, so either case
                            // leaves the stored device id unchanged.
                            if (data != null && !data.isNull("device_id")) {
                                GaeaGameSharedPreferencesUtil.setDeviceID(GaeaGame.CONTEXT, data.getString("device_id"));
                            }
                            // The config is applied before the listener hears of success, so the
                            // game sees the new settings when onSuccess runs.
                            GaeaConfig.setConfigurationParameters(data);
                            GaeaGameUtil.dismissProgressDialog();
                            GaeaGame.INIT_LISTENER.onSuccess(message);
                        } catch (JSONException e) {
                            GaeaLog.e(TAG, e.toString());
                            // A body that is not JSON is reported with code -1, the same code
                            // asyncRequest uses when no answer came.
                            GaeaGame.INIT_LISTENER.onError(-1, e.toString());
                        }
                    }

                    @Override
                    public void onCancel(String message) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        GaeaGame.INIT_LISTENER.onError(code, message);
                    }
                });
    }
}
