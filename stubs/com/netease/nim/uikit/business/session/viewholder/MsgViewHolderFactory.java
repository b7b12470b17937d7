// Stand-in for the NIM UIKit (not served): which view holder draws a message, by the class of its
// attachment, as the app registered it; anything else gets MsgViewHolderUnknown.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderFactory {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        holders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null : holders.get(message.getAttachment().getClass());
        return holder == null ? MsgViewHolderUnknown.class : holder;
    }
}
