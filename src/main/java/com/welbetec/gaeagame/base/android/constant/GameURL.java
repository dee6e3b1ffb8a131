/*
 * Builds the account-server addresses by appending fixed paths to a host read from the application
 * meta-data.
 */
package com.welbetec.gaeagame.base.android.constant;

import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GameUtils;

/**
 * Addresses of the account server, whose base is the application meta-data gaea_host.
 */
public class GameURL {
    private static String host = "";

    /**
     * Must run after GaeaGame.CONTEXT is set and before any address is built; until then host is
     * "" and each address is only its path.
     */
    public static void initGameURLHost() {
        host = GameUtils.getApplicationMetaData(GaeaGame.CONTEXT, "gaea_host");
    }

    public static String getInitURL() {
        return host + "/sdk/init";
    }

    public static String getAppConfigURL() {
        return host + "/sdk/app_config";
    }

    public static String getUserCenterURL() {
        return host + "/user_center";
    }
}
