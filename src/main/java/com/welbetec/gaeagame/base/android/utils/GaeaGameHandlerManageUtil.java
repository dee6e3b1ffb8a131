/*
 * Installs a main-thread handler into GaeaGame.GaeaGameHandler. Other code sends it MSG_UPDATE
 * with a context in msg.obj, and the handler then shows the update prompt. That prompt reads the
 * version, the download address, the market package and whether the update is forced from
 * GaeaConfig when it is shown. At most one prompt is kept in updateDialog. onDestroy dismisses
 * that prompt.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.lib.log.GaeaLog;

/**
 * Owns GaeaGame.GaeaGameHandler, which shows the SDK's dialogs on the main thread.
 */
public class GaeaGameHandlerManageUtil {
    private static final String TAG = "GaeaGameHandlerManage";
    /**
     * The update prompt; msg.obj is the context to show it over.
     */
    public static final int MSG_UPDATE = 6;

    private static AlertDialog updateDialog;

    public static void GaeaGame_HandlerManage(Context context) {
        // The main looper lets messages sent from any thread build dialogs on the UI thread, which
        // Android requires.
        GaeaGame.GaeaGameHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                if (msg.what == MSG_UPDATE) {
                    showUpdateDialog((Context) msg.obj);
                }
            }
        };
    }

    /**
     * Offers GaeaConfig.latest_version from down_url, in the market app marketPkg when one is
     * named; a forced update ("1") has no way to put it off.
     */
    private static void showUpdateDialog(final Context context) {
        // An earlier prompt is closed before a new one replaces it in updateDialog, so two prompts
        // never stack.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // A forced update is neither cancelable nor has a "Later" button, so "Update" is the only
        // way out of the dialog.
        boolean forced = GaeaConfig.isForcedUpdate();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("Version " + GaeaConfig.latest_version + " is available.")
                .setCancelable(!forced)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GaeaConfig.down_url));
                        // With a package set, only that market app can open the link; if it is not
                        // installed, startActivity throws and the failure is only logged.
                        if (!GaeaGameStringUtil.isEmpty(GaeaConfig.marketPkg)) {
                            intent.setPackage(GaeaConfig.marketPkg);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            GaeaLog.e(TAG, e.toString());
                        }
                    }
                });
        if (!forced) {
            builder.setNegativeButton("Later", null);
        }
        updateDialog = builder.show();
    }

    /**
     * Nulling the field drops the dialog and the context it holds.
     */
    public static void onDestroy() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }
}
