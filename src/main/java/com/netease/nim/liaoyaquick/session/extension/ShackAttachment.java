package com.netease.nim.liaoyaquick.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A shake in a chat; it carries nothing but its type.
 */
public class ShackAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(CustomAttachParser.TYPE_SHAKE, new JSONObject());
    }
}
