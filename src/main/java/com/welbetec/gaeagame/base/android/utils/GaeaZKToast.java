package com.welbetec.gaeagame.base.android.utils;

/**
 * The SDK's styled toast, shown by the sign-in module's screens; the base shows none, so there is
 * nothing for the destroy hook to cancel.
 */
public class GaeaZKToast {
    /**
     * Empty, so calling it at any time, even twice, has no effect.
     */
    public static void onDestroy() {
    }
}
