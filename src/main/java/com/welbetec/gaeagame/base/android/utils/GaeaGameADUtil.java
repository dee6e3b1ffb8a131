package com.welbetec.gaeagame.base.android.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class GaeaGameADUtil {
    /**
     * Reports an ad that brought the player to the game, with its four values, to AppsFlyer.
     */
    public static void setCustomEvent(Context context, String adUrl, String pid, String campaign, String adSetId) {
        Map<String, Object> values = new HashMap<>();
        values.put("ad_url", adUrl);
        values.put("pid", pid);
        values.put("campaign", campaign);
        values.put("adset_id", adSetId);
        // Values go as given, so a null argument reaches AppsFlyer as a null entry.
        AppsFlyerLib.getInstance().logEvent(context, "gaea_ad_play_game", values);
    }
}
