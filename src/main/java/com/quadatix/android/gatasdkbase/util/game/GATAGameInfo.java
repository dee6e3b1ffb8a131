package com.quadatix.android.gatasdkbase.util.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's analytics settings, from the application meta-data.
 */
public class GATAGameInfo {

    /**
     * Null when the key is absent.
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "gata_app_id");
    }

    /**
     * The token that signs each uploaded event.
     */
    public static String getAppKey(Context context) {
        return getMetaData(context, "gata_app_key");
    }

    /**
     * As text, since aapt stores a number typed; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block reads as a missing key.
            Object value = metaData == null ? null : metaData.get(key);
            // An Integer 123 comes back as "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
