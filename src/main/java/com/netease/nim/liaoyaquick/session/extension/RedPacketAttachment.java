package com.netease.nim.liaoyaquick.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A red packet in a chat: its id, the greeting, and whether this client has opened it (a local
 * flag, not sent).
 */
public class RedPacketAttachment implements MsgAttachment {
    private final String rpId;
    private final String rpContent;
    private boolean open;

    public RedPacketAttachment(String rpId, String rpContent, boolean open) {
        this.rpId = rpId;
        this.rpContent = rpContent;
        this.open = open;
    }

    public String getRpId() {
        return rpId;
    }

    public String getRpContent() {
        return rpContent;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("rpId", rpId);
        data.put("rpContent", rpContent);
        if (!send) {
            data.put("open", open);
        }
        return CustomAttachParser.packData(CustomAttachParser.TYPE_RED_PACKET, data);
    }
}
