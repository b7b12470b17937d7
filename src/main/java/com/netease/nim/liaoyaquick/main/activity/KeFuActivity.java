package com.netease.nim.liaoyaquick.main.activity;

import android.os.Bundle;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;

/**
 * Customer service: opens the chat with the service account, a setting (the Java system property
 * liaoya.kefu.account, default "kefu").
 */
public class KeFuActivity extends UI {
    public static final String ACCOUNT_SETTING = "liaoya.kefu.account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NimUIKit.startP2PSession(this, System.getProperty(ACCOUNT_SETTING, "kefu"));
        finish();
    }
}
