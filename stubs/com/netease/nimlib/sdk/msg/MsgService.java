// Stand-in for the NIM SDK (not served): chat messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /**
     * The NIM SDK sends a MessageBuilder-built message by sendMessage instead.
     */
    InvocationFuture<Void> sendCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment);

    List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum type);

    void updateIMMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);
}
