/*
 * One mutable record, shared through GameUserManager, that buildExtra copies into each new event.
 * GATAAgent's role calls set and clear its fields; an unset role leaves nulls and a level of 0.
 */
package com.quadatix.android.gatasdkbase.bean;

/**
 * The player as the events report it: the account, and the role played now.
 */
public class GATAUserBean {
    private String accountId;
    private String serverId;
    private String roleName;
    private int level;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
