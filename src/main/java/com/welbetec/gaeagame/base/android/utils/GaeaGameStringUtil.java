/*
 * Null-safe emptiness check: true for null or zero length.
 */
package com.welbetec.gaeagame.base.android.utils;

public class GaeaGameStringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
