/*
 * Reads and writes notification settings in the same preferences file as Preferences. The status
 * bar config is stored as one JSON string through Gson.
 */
package com.netease.nim.liaoyaquick.config.preference;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's notification settings.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean getNotificationToggle() {
        // Defaults to true when the toggle was never stored.
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_CONFIG, null);
        // Returns null when nothing is stored. Callers then need their own fallback, such as
        // DemoCache.getNotificationConfig().
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // A null config is written as the JSON text "null", which reads back as null.
        Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_CONFIG, new Gson().toJson(config)).apply();
    }
}
