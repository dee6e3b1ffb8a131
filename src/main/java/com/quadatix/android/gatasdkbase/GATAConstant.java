package com.quadatix.android.gatasdkbase;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;

/**
 * Addresses of the analytics server of the chosen region.
 */
public class GATAConstant {
    /**
     * One region only.
     */
    public enum GATACountry {
        GATA_EUROPE
    }

    /**
     * Empty until setCountry runs, so the URLs before then are bare paths such as "/upload".
     */
    private static String serverUrl = "";

    /**
     * The region's base URL is the application meta-data gata_server_europe, the one region there
     * is.
     */
    public static void setCountry(Context context, GATACountry country) {
        // The country argument is not read.
        serverUrl = GATAGameInfo.getMetaData(context, "gata_server_europe");
    }

    public static String getUploadUrl() {
        // A base URL ending in "/" gives "//upload".
        return serverUrl + "/upload";
    }

    public static String getPingIpListUrl() {
        return serverUrl + "/ip_list";
    }

    public static String getHeartbeatUrl() {
        return serverUrl + "/heartbeat";
    }
}
