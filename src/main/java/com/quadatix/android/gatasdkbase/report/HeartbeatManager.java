/*
 * Keeps one repeating timer that calls ServerUploader's heartbeat with the context given at start.
 * It fires once at once and then every upload interval from ConfigBean. startHeartbeat does
 * nothing while a timer already exists. stopHeartbeat cancels the timer and clears the field, so a
 * later start schedules a fresh one.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.upload.ServerUploader;
import com.quadatix.android.gatasdkbase.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatManager {

    private static HeartbeatManager instance;
    private Timer heartTimer;

    public synchronized static HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    public void startHeartbeat(final Context context) {
        Logger.log("Start create heart beat");
        // The null check stops a second start from adding a timer; the interval is read only here,
        // so a changed config needs a stop and then a start.
        if (heartTimer == null) {
            heartTimer = new Timer();
            heartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ServerUploader.getInstance().heartbeat(context);
                }
            }, 0, ConfigBean.getInstance().getUploadInterval());
        }
    }

    public void stopHeartbeat() {
        Logger.log("Stop create heart beat");
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }
}
