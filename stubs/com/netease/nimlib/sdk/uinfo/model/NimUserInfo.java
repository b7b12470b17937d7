// Stand-in for the NIM SDK (not served): an IM user's profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class NimUserInfo implements UserInfo {
    private final String account;
    String name;
    String avatar;
    GenderEnum gender = GenderEnum.UNKNOWN;

    public NimUserInfo(String account, String name) {
        this.account = account;
        this.name = name;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public GenderEnum getGenderEnum() {
        return gender;
    }

    /** Used by the IM stand-in when a profile field is updated. */
    public void update(String name, String avatar, GenderEnum gender) {
        if (name != null) this.name = name;
        if (avatar != null) this.avatar = avatar;
        if (gender != null) this.gender = gender;
    }
}
