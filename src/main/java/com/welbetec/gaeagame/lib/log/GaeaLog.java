package com.welbetec.gaeagame.lib.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's console log, silent until logging is enabled.
 */
public class GaeaLog {
    /**
     * Off by default: nothing, not even errors, is printed until setLoggingEnabled(true).
     */
    private static boolean loggingEnabled = false;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * Whether the app is debuggable.
     */
    public static boolean getDebugFlag(Context context) {
        // Reads the debuggable flag of the manifest; it does not itself turn logging on.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // A null message (e.getMessage()) is printed as "null".
    public static void i(String tag, String msg) {
        if (loggingEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (loggingEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (loggingEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
