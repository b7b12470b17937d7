// Stand-in for the NIM SDK (not served): one friend of the logged-in account.
package com.netease.nimlib.sdk.friend.model;

public class Friend {
    private final String account;
    private String alias;

    public Friend(String account, String alias) {
        this.account = account;
        this.alias = alias;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    /** Used by the IM stand-in when the alias is changed. */
    public void setAlias(String alias) {
        this.alias = alias;
    }
}
