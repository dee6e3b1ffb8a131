package com.quadatix.android.gatasdkbase.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.report.SessionManager;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.game.GameStateManager;
import com.quadatix.android.gatasdkbase.util.game.GameUserManager;

/**
 * Fills an event in three steps: the app and device, the player, and last the game time and sign
 * token.
 */
public class EventBeanHelper {

    /**
     * Device fields only as GATAAgent's switches allow.
     */
    public static GATAEventBean buildBase(Context context, GATAEventBean bean) {
        bean.setAppId(GATAGameInfo.getAppId(context));
        bean.setSessionId(SessionManager.getInstance().getSessionId());
        // The time the event is built, which for a cycle event is the pause.
        bean.setBeginTime(System.currentTimeMillis());
        // With a switch off the fields stay null and are left out of toJson.
        if (GATAAgent.isCollectDeviceInfo()) {
            bean.setDeviceModel(Build.MODEL);
            bean.setOsVersion(Build.VERSION.RELEASE);
        }
        if (GATAAgent.isCollectAndroidID()) {
            bean.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return bean;
    }

    public static GATAEventBean buildExtra(Context context, GATAEventBean bean) {
        // A snapshot of the player as of now; a later role change does not alter this event.
        GATAUserBean user = GameUserManager.getInstance().getCurrentUser();
        bean.setAccountId(user.getAccountId());
        bean.setServerId(user.getServerId());
        bean.setRoleName(user.getRoleName());
        bean.setLevel(user.getLevel());
        return bean;
    }

    /**
     * The game time is the milliseconds played since the session's game start, 0 after a timeout.
     */
    public static GATAEventBean buildFinal(Context context, GATAEventBean bean) {
        long start = GameStateManager.getInstance().getGameTime();
        // A start of 1000000 and a now of 1090000 give 90000, that is 90 seconds; a start of -1 or
        // 0 gives 0.
        bean.setGameTime(start > 0 ? System.currentTimeMillis() - start : 0);
        bean.setSign(GATAGameInfo.getAppKey(context));
        return bean;
    }
}
