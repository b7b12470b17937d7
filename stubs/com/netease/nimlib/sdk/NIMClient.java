// Stand-in for the NIM SDK (not served): the entry point to the in-process IM stand-in.
package com.netease.nimlib.sdk;

import com.netease.nimlib.ImCloud;

public class NIMClient {
    private static boolean notification = true;
    private static StatusBarNotificationConfig statusBarConfig;

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) ImCloud.get();
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}
