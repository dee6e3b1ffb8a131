/*
 * Sends the heartbeat POST through a shared instance created on first use, built from the app id,
 * the current session id and the account id. HttpUtil sends a null value, such as the account id
 * before any login, as an empty string. The call returns at once because the request runs on
 * ThreadPool.
 */
package com.quadatix.android.gatasdkbase.upload;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.report.SessionManager;
import com.quadatix.android.gatasdkbase.util.HttpUtil;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.game.GameUserManager;
import com.quadatix.android.http.HttpResultListener;

import java.util.HashMap;
import java.util.Map;

public class ServerUploader {
    private static ServerUploader instance;

    public static synchronized ServerUploader getInstance() {
        if (instance == null) {
            instance = new ServerUploader();
        }
        return instance;
    }

    /**
     * Tells the server the session is alive; the answer is not read.
     */
    public void heartbeat(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", GATAGameInfo.getAppId(context));
        params.put("sessionId", SessionManager.getInstance().getSessionId());
        params.put("accountId", GameUserManager.getInstance().getCurrentUser().getAccountId());
        HttpUtil.post(GATAConstant.getHeartbeatUrl(), params, new HttpResultListener());
    }
}
