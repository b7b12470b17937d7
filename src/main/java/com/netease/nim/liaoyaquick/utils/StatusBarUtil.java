/*
 * Changes the status bar of an activity's window.
 */
package com.netease.nim.liaoyaquick.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 设置状态栏颜色
 */
public class StatusBarUtil {
    /**
     * The colour is an ARGB int, not a resource id, so callers resolve it first.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Only adds the translucent flag; nothing here removes it.
     */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
