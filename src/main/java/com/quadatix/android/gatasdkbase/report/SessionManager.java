/*
 * Holds the current session id and a one-shot 30-second timer. When the timer fires, it moves any
 * pending event saved by PendingEventUtil into EventDatabase and starts a full upload. It also
 * sets the game time to -1 and replaces the session id with a new UUID. cancelSessionTimer stops
 * the timer before it fires. getSessionId returns null until the timer fires or renewSessionId
 * runs.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.quadatix.android.gatasdkbase.util.Logger;
import com.quadatix.android.gatasdkbase.util.PendingEventUtil;
import com.quadatix.android.gatasdkbase.util.StringUtil;
import com.quadatix.android.gatasdkbase.util.game.GameStateManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SessionManager {
    private static final int SESSION_TIMEOUT_MS = 30000;

    private Timer sessionTimer;

    /**
     * volatile because the timer thread writes it while other threads read it through
     * getSessionId.
     */
    private volatile String sessionId;

    private static SessionManager instance;

    public synchronized static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void startSessionTimer(final Context context) {
        try {
            Logger.log("start session timer");
            // Each call makes a new Timer and overwrites the field, so cancelSessionTimer reaches
            // only the newest one.
            sessionTimer = new Timer();
            sessionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String join = PendingEventUtil.read(context);
                    if (!StringUtil.isEmpty(join)) {
                        GATAEventBean bean = GATAEventBean.JsonToBean(join);
                        EventDatabase database = EventDatabase.getInstance(context);
                        database.insert(bean);
                        // The pending record is cleared only after its row is inserted, so it is
                        // stored before it leaves PendingEventUtil.
                        PendingEventUtil.clear(context, null, null, null);
                    }

                    UploadManager.getInstance().uploadAll();
                    GameStateManager.getInstance().setGameTime(-1L);
                    sessionId = UUID.randomUUID().toString();
                    // The task was scheduled once, so cancelling its own timer here ends that
                    // timer's thread after this run.
                    if (sessionTimer != null) {
                        sessionTimer.cancel();
                    }
                }
            }, SESSION_TIMEOUT_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void renewSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public void cancelSessionTimer() {
        Logger.log("cancel session timer");
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }


}
