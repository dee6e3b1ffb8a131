/*
 * Keeps the SDK's device-wide values in one private SharedPreferences file. These are the device
 * id from the init answer, the Google advertising id and whether that id is enabled.
 */
package com.welbetec.gaeagame.base.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small device-wide values, in SharedPreferences.
 */
public class GaeaGameSharedPreferencesUtil {
    private static final String SP_NAME = "gaea_game";

    /**
     * Cached on first use, so the first context passed opens the file and later contexts are
     * ignored.
     */
    public static SharedPreferences spInstance;

    private static SharedPreferences getSp(Context context) {
        if (spInstance == null) {
            spInstance = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return spInstance;
    }

    /**
     * The device id the init answer gave; null until one has.
     */
    public static String getDeviceID(Context context) {
        // Returns null until the init answer has supplied an id.
        return getSp(context).getString("device_id", null);
    }

    /**
     * apply() writes to disk in the background, but the new value is readable at once through the
     * same instance.
     */
    public static void setDeviceID(Context context, String deviceId) {
        getSp(context).edit().putString("device_id", deviceId).apply();
    }

    public static void setGoogleAdid(Context context, String adid) {
        getSp(context).edit().putString("google_adid", adid).apply();
    }

    public static void setAdidIsEnabled(Context context, boolean enabled) {
        getSp(context).edit().putBoolean("adid_is_enabled", enabled).apply();
    }
}
