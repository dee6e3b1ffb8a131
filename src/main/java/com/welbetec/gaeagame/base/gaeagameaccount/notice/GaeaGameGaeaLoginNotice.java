package com.welbetec.gaeagame.base.gaeagameaccount.notice;

import android.content.Context;

import com.welbetec.gaeagame.base.android.model.BannerItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the banners that the login screen (in the sign-in module) shows.
 */
public class GaeaGameGaeaLoginNotice {
    /**
     * The operation banner as the app-config answer gave it.
     */
    public static String operationBanner;
    /**
     * The game's own banner: one item a key of notice_images, with the link of the same key.
     */
    public static List<BannerItem> ownBanner;

    public static void initOperationBanner(Context context, String banner) {
        operationBanner = banner;
    }

    /**
     * images must not be null. When links is null, or lacks a key, that item's link is "".
     */
    public static void initOwnBanner(Context context, JSONObject images, JSONObject links) {
        List<BannerItem> items = new ArrayList<>();
        // Items follow the key order of images.
        Iterator<String> keys = images.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            items.add(new BannerItem(images.optString(key), links == null ? "" : links.optString(key)));
        }
        // The new list replaces the old one whole; nothing is merged.
        ownBanner = items;
    }

    public static void onDestroy() {
        operationBanner = null;
        ownBanner = null;
    }
}
