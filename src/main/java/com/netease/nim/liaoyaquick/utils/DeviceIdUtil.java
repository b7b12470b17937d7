package com.netease.nim.liaoyaquick.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this installation, made once and kept apart from the session store.
 */
public class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
