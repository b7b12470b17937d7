package com.netease.nim.liaoyaquick;

import android.app.Application;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Sets up the app's state and the UIKit before any screen opens.
 */
public class NimApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        NimUIKit.init(this);
    }
}
