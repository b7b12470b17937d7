/*
 * Runs once per process before any screen opens. It stores the application context first and then
 * starts the UIKit. It then registers the parser that turns custom message payloads into
 * attachments. Finally it gives each attachment class its bubble view holder and sets the extra
 * chat actions for one-to-one and team sessions.
 */
package com.netease.nim.liaoyaquick;

import android.app.Application;

import com.netease.nim.liaoyaquick.session.action.RedPacketAction;
import com.netease.nim.liaoyaquick.session.action.RedPacketBlackListAction;
import com.netease.nim.liaoyaquick.session.extension.CustomAttachParser;
import com.netease.nim.liaoyaquick.session.extension.RedPacketAttachment;
import com.netease.nim.liaoyaquick.session.extension.ShackAttachment;
import com.netease.nim.liaoyaquick.session.viewholder.MsgViewHolderRedPacket;
import com.netease.nim.liaoyaquick.session.viewholder.MsgViewHolderShack;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;

/**
 * Sets up the app's state and the UIKit before any screen opens: the app's chat attachments, their
 * bubbles, and the chat actions.
 */
public class NimApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because Preferences reads its storage through
        // DemoCache.getContext() and would fail on a null context.
        DemoCache.setContext(this);
        NimUIKit.init(this);
        // Without this parser, incoming custom messages would not become RedPacketAttachment or
        // ShackAttachment objects, so the view holders below would never be matched.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(ShackAttachment.class, MsgViewHolderShack.class);
        // One-to-one chats get only the red packet action.
        SessionCustomization p2p = new SessionCustomization();
        p2p.actions = new ArrayList<>();
        p2p.actions.add(new RedPacketAction());
        NimUIKit.setCommonP2PSessionCustomization(p2p);
        // Team chats get the red packet action plus the red packet blacklist action, in that
        // order.
        SessionCustomization team = new SessionCustomization();
        team.actions = new ArrayList<>();
        team.actions.add(new RedPacketAction());
        team.actions.add(new RedPacketBlackListAction());
        NimUIKit.setCommonTeamSessionCustomization(team);
    }
}
