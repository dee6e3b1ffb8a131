package com.welbetec.gaeagame.base.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GameUtils {

    /**
     * The application meta-data value as text (aapt stores numbers and booleans typed), or null
     * when the key is absent.
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A key mapped to null counts as absent. A boolean true comes back as "true".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable package also ends in null.
            e.printStackTrace();
        }
        return null;
    }
}
