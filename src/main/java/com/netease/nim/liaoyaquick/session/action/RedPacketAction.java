package com.netease.nim.liaoyaquick.session.action;

import android.content.Intent;

import com.netease.nim.liaoyaquick.main.activity.SendRedPacketActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * "红包" in a chat: sends a red packet to the peer (type 0) or into the team (type 1).
 */
public class RedPacketAction extends BaseAction {
    public RedPacketAction() {
        super("红包");
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), SendRedPacketActivity.class);
        intent.putExtra("type", getSessionType() == SessionTypeEnum.Team ? 1 : 0);
        intent.putExtra("toAxCode", getAccount());
        getActivity().startActivity(intent);
    }
}
