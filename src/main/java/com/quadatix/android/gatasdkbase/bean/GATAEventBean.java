/*
 * Holds one event and turns it to and from JSON with Gson, which is also the form EventDatabase
 * stores in each row. Gson skips the transient id, so a row's id comes back only through setId
 * after a query. Default Gson also leaves null fields out of toJson, while BaseBean.getjson writes
 * them all.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;

/**
 * One event; its JSON fields are what the server receives.
 */
public class GATAEventBean {
    // The database row, not part of the event's JSON.
    private transient long id;
    private int dataType;
    /**
     * -1 unless the JSON read back holds another value; no setter exists, so events built here are
     * all stored with subType -1, and EventDatabase.getEvents must be asked for -1 to find them.
     */
    private int subType = -1;
    private String appId;
    private String sessionId;
    private String deviceModel;
    private String osVersion;
    private String androidId;
    // Part of the server's schema; apps can no longer read it, so it stays empty.
    private String imei;
    private String accountId;
    private String serverId;
    private String roleName;
    /**
     * 0 when no role is logged in, since roleLogout resets the user's level to 0.
     */
    private int level;
    private String deviceToken;
    /**
     * Milliseconds since the game start, set by buildFinal; 0 when no start time is known.
     */
    private long gameTime;
    /**
     * Wall-clock milliseconds taken when buildBase filled the event.
     */
    private long beginTime;
    private String netStatus;
    // The app's sign token; UploadManager replaces it with the event's signature.
    private String sign;

    /**
     * Field initializers run before Gson fills the object, so a JSON without subType still reads
     * back as -1.
     */
    public static GATAEventBean JsonToBean(String json) {
        return new Gson().fromJson(json, GATAEventBean.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getSubType() {
        return subType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
