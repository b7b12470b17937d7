package com.netease.nim.liaoyaquick.common.ui.viewpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.liaoyaquick.main.fragment.MainTabFragment;

/**
 * A pager adapter for a tab strip: one fragment per slot, made by the subclass.
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter {
    protected final MainTabFragment[] fragments;
    protected final Context context;

    public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager pager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = new MainTabFragment[count];
        this.context = context;
    }

    /** How many pages stay alive beside the current one. */
    public abstract int getCacheCount();

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
