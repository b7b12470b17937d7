/*
 * Opens BlackListManagerActivity with the session account as the teamId extra, which in a team
 * session is the team id.
 */
package com.netease.nim.liaoyaquick.session.action;

import android.content.Intent;

import com.netease.nim.liaoyaquick.main.activity.BlackListManagerActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * "红包黑名单" in a team chat: the team's red packet blacklist.
 */
public class RedPacketBlackListAction extends BaseAction {
    public RedPacketBlackListAction() {
        super("红包黑名单");
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), BlackListManagerActivity.class);
        intent.putExtra("teamId", getAccount());
        getActivity().startActivity(intent);
    }
}
