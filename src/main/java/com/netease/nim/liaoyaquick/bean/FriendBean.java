package com.netease.nim.liaoyaquick.bean;

/**
 * A row of the friend list: the friend's account and the name shown ("☆" first for a starred friend).
 */
public class FriendBean {
    private String account;
    private String nickName;

    public FriendBean(String account, String nickName) {
        this.account = account;
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }
}
