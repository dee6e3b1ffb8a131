package com.welbetec.gaeagame.base.android.dao;

import android.content.Context;

/**
 * The SDK's store of past accounts, read by the sign-in module's screens; the destroy hook only
 * drops it.
 */
public class GaeaGameDBDao {
    private static GaeaGameDBDao instance;

    public static GaeaGameDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new GaeaGameDBDao();
        }
        return instance;
    }

    public void onDestroy() {
        // Dropping the instance makes the next getInstance build a new one.
        instance = null;
    }
}
