package com.netease.nim.liaoyaquick.main.activity;

import com.netease.nim.liaoyaquick.http.APIModel;

/**
 * Puts team members who are not on the team's red packet blacklist on it.
 */
public class AddRedPacketBlackActivity extends RedPacketBlackSelectActivity {
    @Override
    protected String title() {
        return "添加黑名单成员";
    }

    @Override
    protected boolean offered(boolean listed) {
        return !listed;
    }

    @Override
    protected String api() {
        return APIModel.ADD_BLACK_LIST;
    }
}
