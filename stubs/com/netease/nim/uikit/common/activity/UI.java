// Stand-in for the NIM UIKit (not served): the base of every screen. It is an androidx
// FragmentActivity (no AppCompat) that the activity collector keeps track of.
package com.netease.nim.uikit.common.activity;

import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.utils.ActivityCollectorUtil;

public abstract class UI extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        } else if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.isNeedNavigate) {
            toolbar.setNavigationIcon(android.R.drawable.ic_media_previous);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }
}
