// Stand-in for the NIM SDK (not served): system notices and their unread count.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    List<SystemMessage> querySystemMessagesBlock();

    int querySystemMessageUnreadCountBlock();

    void resetSystemMessageUnreadCount();
}
