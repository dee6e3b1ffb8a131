/*
 * Holds the values the account-server requests use: the sign key, the channel and the role last
 * shown the user center.
 */
package com.welbetec.gaeagame.base.android.constant;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GameUtils;

public class NetConstant {
    /**
     * The role last shown the user center.
     */
    public static String serverId;
    public static String serverName;
    public static String roleId;
    public static String roleName;

    public static String signKey = "";
    public static String channel = "";

    /**
     * Reads GaeaConfig.platform_source, so the config must be loaded first. A missing
     * gaea_sign_key leaves signKey null, which signParam signs as "".
     */
    public static void initSignKeyAndChannel() {
        signKey = GameUtils.getApplicationMetaData(GaeaGame.CONTEXT, "gaea_sign_key");
        channel = GaeaConfig.platform_source;
    }
}
