/*
 * Wraps the private "liaoya" preferences in one shared instance built on the application context.
 * Callers read and write strings and booleans by key, and clear wipes them all.
 */
package com.netease.nim.liaoyaquick.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store for the server session and the user's flags.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final Context context;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("liaoya", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is built on the application context, so an activity passed in is never
        // held. A different application context builds a new instance.
        if (instance == null || instance.context != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }

    /**
     * A missing key reads as "", so callers can't tell it apart from a stored empty value.
     */
    public String getSP(String key) {
        return sp.getString(key, "");
    }

    public void putSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in this file; DefaultTitleDialog.endSession calls it when a session ends.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
