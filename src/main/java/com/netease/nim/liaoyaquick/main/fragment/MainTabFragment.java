package com.netease.nim.liaoyaquick.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.nim.liaoyaquick.common.ui.viewpager.SlidingTabPagerAdapter;
import com.netease.nim.liaoyaquick.main.model.MainTab;

/**
 * A page of the main screen, bound to its tab and its pager. The subclass builds its UI in onInit,
 * once its view exists.
 */
public abstract class MainTabFragment extends Fragment {
    private SlidingTabPagerAdapter adapter;
    private MainTab tabData;

    public void setState(SlidingTabPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachTabData(MainTab tabData) {
        this.tabData = tabData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit();
    }

    protected abstract void onInit();
}
