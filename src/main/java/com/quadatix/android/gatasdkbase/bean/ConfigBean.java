/*
 * One shared set of upload settings, built on first use by the synchronized getInstance and read
 * only through getters. There are no setters, so every value stays at its default.
 */
package com.quadatix.android.gatasdkbase.bean;

import java.util.ArrayList;

/**
 * The SDK's upload settings, in milliseconds where they are times.
 */
public class ConfigBean {
    private static ConfigBean instance;

    private long uploadInterval = 60 * 1000L;
    private long uploadAllInterval = 60 * 1000L;
    private long netPingInterval = 5 * 60 * 1000L;
    /**
     * Milliseconds, like the other times here: three seconds.
     */
    private int netPingTimeout = 3000;
    private int postLimit = 20;
    /**
     * Starts empty; the getter returns this list itself, so any caller that changes it changes it
     * for all.
     */
    private ArrayList<Integer> blockDataType = new ArrayList<>();

    public static synchronized ConfigBean getInstance() {
        if (instance == null) {
            instance = new ConfigBean();
        }
        return instance;
    }

    /**
     * The heartbeat's period.
     */
    public long getUploadInterval() {
        return uploadInterval;
    }

    public long getUploadAllInterval() {
        return uploadAllInterval;
    }

    /**
     * -1 turns pinging off.
     */
    public long getNetPingInterval() {
        return netPingInterval;
    }

    public int getNetPingTimeout() {
        return netPingTimeout;
    }

    public int getPostLimit() {
        return postLimit;
    }

    public ArrayList<Integer> getBlockDataType() {
        return blockDataType;
    }
}
