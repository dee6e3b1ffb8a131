package com.welbetec.gaeagame.base.android.utils;

/**
 * Image loading for the SDK's own screens, which live in the sign-in module; the destroy hook only
 * drops it.
 */
public class GaeaGameImageUtil {
    private static GaeaGameImageUtil instance;

    public static GaeaGameImageUtil getInstance() {
        if (instance == null) {
            instance = new GaeaGameImageUtil();
        }
        return instance;
    }

    public void onDestroy() {
        // Dropping the instance makes the next getInstance build a new one.
        instance = null;
    }
}
