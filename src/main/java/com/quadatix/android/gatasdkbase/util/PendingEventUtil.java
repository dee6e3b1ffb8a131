package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one event held back until the session ends (the running session's cycle event), as JSON in
 * SharedPreferences so that it outlives the process.
 */
public class PendingEventUtil {
    private static final String SP_NAME = "gata_pending";
    private static final String KEY_EVENT = "event";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces any event already pending, so only the latest is kept. apply() writes the file in
     * the background, but read() sees the new value at once.
     */
    public static void save(Context context, String event) {
        getSp(context).edit().putString(KEY_EVENT, event).apply();
    }

    /**
     * Null when nothing is pending.
     */
    public static String read(Context context) {
        return getSp(context).getString(KEY_EVENT, null);
    }

    /**
     * Drops the pending event; the pending event is all this keeps, so the further arguments name
     * nothing more to drop.
     */
    public static void clear(Context context, String... keys) {
        getSp(context).edit().remove(KEY_EVENT).apply();
    }
}
