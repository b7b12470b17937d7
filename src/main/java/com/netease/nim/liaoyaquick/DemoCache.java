/*
 * Holds static state shared across the process: the application context and the current IM
 * account. The context is empty until setContext runs at startup, and getContext returns null
 * before then.
 */
package com.netease.nim.liaoyaquick;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The app's state: its context, the logged-in IM account, and the default notification config.
 */
public class DemoCache {
    private static Context context;
    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the caller's own context, so a static field
        // never pins an activity. A null argument throws here.
        DemoCache.context = context.getApplicationContext();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        // Returns a new default config on each call, so a change made to one result is not seen by
        // the next caller.
        return new StatusBarNotificationConfig();
    }
}
