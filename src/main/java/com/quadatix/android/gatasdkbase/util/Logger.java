/*
 * Writes debug messages to logcat, always under the single fixed tag.
 */
package com.quadatix.android.gatasdkbase.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "GATA";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
