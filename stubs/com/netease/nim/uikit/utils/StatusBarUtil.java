// Stand-in for the NIM UIKit (not served): the status bar's colour.
package com.netease.nim.uikit.utils;

import android.app.Activity;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
