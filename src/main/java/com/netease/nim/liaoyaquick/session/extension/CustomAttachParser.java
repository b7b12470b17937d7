/*
 * Turns custom message JSON into attachments according to its type field, and builds that same
 * envelope for attachments being serialized.
 */
package com.netease.nim.liaoyaquick.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * The app's custom messages: {"type": N, "data": {...}}, type 1 a red packet, 2 a shake.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    static final int TYPE_RED_PACKET = 1;
    static final int TYPE_SHAKE = 2;

    @Override
    public MsgAttachment parse(String json) {
        // getIntValue gives 0 when type is missing, which matches no case and returns null;
        // getBooleanValue gives false when open is absent, as in sent red packets.
        JSONObject object = JSON.parseObject(json);
        JSONObject data = object.getJSONObject("data");
        switch (object.getIntValue("type")) {
            case TYPE_RED_PACKET:
                return new RedPacketAttachment(data.getString("rpId"), data.getString("rpContent"), data.getBooleanValue("open"));
            case TYPE_SHAKE:
                return new ShackAttachment();
            default:
                return null;
        }
    }

    /**
     * Example: type 1 with data {"rpId":"a"} gives an object with type 1 and that data nested
     * under "data", the shape parse reads back.
     */
    static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", data);
        return object.toJSONString();
    }
}
