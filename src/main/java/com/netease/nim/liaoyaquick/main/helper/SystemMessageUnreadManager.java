package com.netease.nim.liaoyaquick.main.helper;

/**
 * The current count of unread system messages (new-friend notices), kept up to date by MainActivity.
 */
public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager instance = new SystemMessageUnreadManager();
    private int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return instance;
    }

    public synchronized int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    public synchronized void setSysMsgUnreadCount(int count) {
        sysMsgUnreadCount = count;
    }
}
