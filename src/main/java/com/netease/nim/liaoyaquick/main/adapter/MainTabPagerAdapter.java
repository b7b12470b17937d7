/*
 * Builds one fragment per MainTab value for a sliding tab pager, indexed by each tab's tabIndex.
 * The constructor first looks for a fragment of the exact tab class already held by the
 * FragmentManager and reuses it, falling back to reflective instantiation. Each fragment is then
 * given this adapter as its state holder and its tab data before being stored. Page count, cache
 * count and titles all derive from the MainTab enum.
 */
package com.netease.nim.liaoyaquick.main.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.liaoyaquick.common.ui.viewpager.SlidingTabPagerAdapter;
import com.netease.nim.liaoyaquick.main.fragment.MainTabFragment;
import com.netease.nim.liaoyaquick.main.model.MainTab;

import java.util.List;

public class MainTabPagerAdapter extends SlidingTabPagerAdapter {
    @Override
    public int getCacheCount() {
        // Reports every tab as cacheable to the base class.
        return MainTab.values().length;
    }

    public MainTabPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
        super(fm, MainTab.values().length, context.getApplicationContext(), pager);
        for (MainTab tab : MainTab.values()) {
            MainTabFragment fragment = null;

            try {
                List<Fragment> allData = fm.getFragments();
                if (allData != null) {
                    for (Fragment data : allData) {
                        // Exact class comparison, so a subclass of the tab's class is not reused.
                        if (data.getClass() == tab.clazz) {
                            fragment = (MainTabFragment) data;
                            break;
                        }
                    }
                }

                if (fragment == null) {
                    // Requires a public no-argument constructor; if it throws, the exception is
                    // printed and that tab's slot is left unfilled.
                    fragment = tab.clazz.newInstance();
                }

                fragment.setState(this);
                fragment.attachTabData(tab);
                fragments[tab.tabIndex] = fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public int getCount() {
        return MainTab.values().length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        MainTab tab = MainTab.fromTabIndex(position);

        // An unknown position or a tab without a title resource yields an empty title instead of a
        // lookup.
        int resId = tab != null ? tab.resId : 0;
        if (resId != 0) {
            return context.getText(resId);
        }

        return "";
    }
}
