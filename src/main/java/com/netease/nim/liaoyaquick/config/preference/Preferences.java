/*
 * Stores and reads the IM account and token in a private preferences file named "Demo". The file
 * is reached through DemoCache's context, so it works only after that context is set.
 */
package com.netease.nim.liaoyaquick.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.liaoyaquick.DemoCache;

/**
 * The stored IM login: account and token.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        // apply() writes in the background, but a read right after this returns the new value.
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        // Returns null when no login has been saved.
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    /**
     * Package-private so UserPreferences shares the same file. It throws if DemoCache holds no
     * context yet.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
