/*
 * Shows the activity_set layout; no views are bound and no listeners are attached.
 */
package com.netease.nim.liaoyaquick.mine;

import android.os.Bundle;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.common.activity.UI;

public class SetActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
    }
}
