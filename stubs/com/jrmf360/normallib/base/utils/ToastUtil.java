// Stand-in for the jrmf360 library's ToastUtil (not served): a short toast.
package com.jrmf360.normallib.base.utils;

import android.content.Context;

import com.netease.nim.uikit.common.ToastHelper;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        ToastHelper.showToast(context, text);
    }
}
