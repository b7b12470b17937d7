/*
 * Offers only members already on the blacklist, and sends the checked accounts to
 * REMOVE_BLACK_LIST under its own title.
 */
package com.netease.nim.liaoyaquick.main.activity;

import com.netease.nim.liaoyaquick.http.APIModel;

/**
 * Takes members off the team's red packet blacklist.
 */
public class RemoveRedPacketBlackActivity extends RedPacketBlackSelectActivity {
    @Override
    protected String title() {
        return "移除黑名单成员";
    }

    @Override
    protected boolean offered(boolean listed) {
        return listed;
    }

    @Override
    protected String api() {
        return APIModel.REMOVE_BLACK_LIST;
    }
}
