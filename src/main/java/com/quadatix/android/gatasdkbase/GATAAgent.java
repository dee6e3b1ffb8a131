/*
 * Records game and player events into a local SQLite queue and starts the heartbeat, upload and
 * ping managers. initGATA stores the application context that every other call uses, so it must
 * come first; until then that static context is null. Every event goes through newEvent, which
 * fills app, device and player fields, and then record, which adds game time and the sign token,
 * inserts the row and tells UploadManager the type. The role calls change the user shared through
 * GameUserManager, so later events carry that role until roleLogout clears it.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.data.EventBeanHelper;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.quadatix.android.gatasdkbase.report.HeartbeatManager;
import com.quadatix.android.gatasdkbase.report.PingManager;
import com.quadatix.android.gatasdkbase.report.SessionManager;
import com.quadatix.android.gatasdkbase.report.UploadManager;
import com.quadatix.android.gatasdkbase.util.PendingEventUtil;
import com.quadatix.android.gatasdkbase.util.game.GameStateManager;
import com.quadatix.android.gatasdkbase.util.game.GameUserManager;

/**
 * Entry point of the analytics SDK. Each event is stored, then handed to UploadManager; initGATA
 * must run first.
 */
public class GATAAgent {
    /**
     * dataType values stored with each event; record passes the same number to
     * UploadManager.recordEvent.
     */
    private static final int TYPE_GAME_START = 0;
    private static final int TYPE_ROLE_LOGIN = 1;
    private static final int TYPE_ROLE_LOGOUT = 6;
    private static final int TYPE_CYCLE = 19;
    private static final int TYPE_GAEA_LOGIN = 21;
    private static final int TYPE_ROLE_CREATE = 22;
    private static final int TYPE_DEVICE_TOKEN = 100;

    private static Context context;
    /**
     * Read by EventBeanHelper.buildBase when an event is built; switching one off leaves model and
     * OS version, or the Android ID, null in later events only.
     */
    private static boolean collectDeviceInfo = true;
    private static boolean collectAndroidID = true;
    // Kept for the caller; this SDK collects no location.
    private static boolean canLocation = false;

    public static void setCollectDeviceInfo(boolean collect) {
        collectDeviceInfo = collect;
    }

    public static boolean isCollectDeviceInfo() {
        return collectDeviceInfo;
    }

    public static void setCollectAndroidID(boolean collect) {
        collectAndroidID = collect;
    }

    public static boolean isCollectAndroidID() {
        return collectAndroidID;
    }

    public static void setCanLocation(boolean can) {
        canLocation = can;
    }

    public static void initGATA(Activity activity, GATAConstant.GATACountry country) {
        // The application context, not the activity, is kept in the static field so it does not
        // hold on to an activity.
        context = activity.getApplicationContext();
        GATAConstant.setCountry(context, country);
        // The session id is renewed first so the game-start event built just after carries it.
        SessionManager.getInstance().renewSessionId();
        // buildFinal reports game time as now minus this start, so the game-start event gets about
        // 0.
        GameStateManager.getInstance().setGameTime(System.currentTimeMillis());
        record(newEvent(TYPE_GAME_START));
        HeartbeatManager.getInstance().startHeartbeat(context);
        UploadManager.getInstance().startUpload(context);
        PingManager.getInstance().startPing(context);
        // Callbacks registered on the Application fire for every activity of the app, not only the
        // one passed in.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            /**
             * The running session is kept as the pending cycle event; it is stored and sent only
             * if no resume comes before the session times out.
             */
            @Override
            public void onActivityPaused(Activity activity) {
                // Built at pause, so its game time is the play time up to the pause.
                GATAEventBean cycle = EventBeanHelper.buildFinal(context, newEvent(TYPE_CYCLE));
                PendingEventUtil.save(context, cycle.toJson());
                SessionManager.getInstance().startSessionTimer(context);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SessionManager.getInstance().cancelSessionTimer();
                // Resuming discards the saved cycle event, so a quick pause and resume records
                // nothing.
                PendingEventUtil.clear(context, null, null, null);
                // A game time of -1 is replaced with now, so play time restarts from this resume;
                // any other value keeps counting from the earlier start.
                if (GameStateManager.getInstance().getGameTime() == -1L) {
                    GameStateManager.getInstance().setGameTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void registDeviceToken(String token) {
        GATAEventBean bean = newEvent(TYPE_DEVICE_TOKEN);
        bean.setDeviceToken(token);
        record(bean);
    }

    public static void gaeaLogin(String accountId) {
        // The account id is set on the shared user first, so this event and every later one carry
        // it.
        GameUserManager.getInstance().getCurrentUser().setAccountId(accountId);
        record(newEvent(TYPE_GAEA_LOGIN));
    }

    public static void roleCreate(String roleName, String serverId) {
        // buildExtra has already copied the current user's fields; the new role's name and server
        // overwrite them on this event alone, not on the user.
        GATAEventBean bean = newEvent(TYPE_ROLE_CREATE);
        bean.setRoleName(roleName);
        bean.setServerId(serverId);
        record(bean);
    }

    public static void roleLogin(String roleName, String serverId, int level) {
        GATAUserBean user = GameUserManager.getInstance().getCurrentUser();
        user.setRoleName(roleName);
        user.setServerId(serverId);
        user.setLevel(level);
        record(newEvent(TYPE_ROLE_LOGIN));
    }

    public static void roleLogout() {
        // Recorded before the user is cleared so the logout event still names the role, server and
        // level.
        record(newEvent(TYPE_ROLE_LOGOUT));
        GATAUserBean user = GameUserManager.getInstance().getCurrentUser();
        user.setRoleName(null);
        user.setServerId(null);
        user.setLevel(0);
    }

    public static void setLevel(int level) {
        // Only the user changes; no event is recorded, and the next event built carries the new
        // level.
        GameUserManager.getInstance().getCurrentUser().setLevel(level);
    }

    private static GATAEventBean newEvent(int dataType) {
        GATAEventBean bean = new GATAEventBean();
        bean.setDataType(dataType);
        bean = EventBeanHelper.buildBase(context, bean);
        // Game time and sign token are added later by record, so game time is measured when the
        // event is stored.
        return EventBeanHelper.buildExtra(context, bean);
    }

    private static void record(GATAEventBean bean) {
        bean = EventBeanHelper.buildFinal(context, bean);
        EventDatabase.getInstance(context).insert(bean);
        // The row is inserted before UploadManager is told, and it receives only the dataType.
        UploadManager.getInstance().recordEvent(context, bean.getDataType());
    }
}
