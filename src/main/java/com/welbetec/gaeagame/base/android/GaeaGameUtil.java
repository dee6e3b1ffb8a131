package com.welbetec.gaeagame.base.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welbetec.gaeagame.lib.log.GaeaLog;

public class GaeaGameUtil {
    private static final String TAG = "GaeaGameUtil";

    /**
     * Whether the Android ID goes into the common request parameters.
     */
    public static boolean isCollectAndroidID = false;

    /**
     * The dialog now shown, or null when none is.
     */
    private static ProgressDialog progressDialog;

    /**
     * Null when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GaeaLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Shown over GaeaGame.CONTEXT, so init() must have set it; one dialog at a time.
     */
    public static void showProgressDialog(String message) {
        // Closing the old dialog first keeps it from staying on screen with no reference left to
        // close it.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(GaeaGame.CONTEXT, null, message);
    }

    public static void dismissProgressDialog() {
        // Does nothing when no dialog is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second dismiss does nothing.
            progressDialog = null;
        }
    }
}
