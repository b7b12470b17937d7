/*
 * Each constant pairs a tab slot with the fragment class to create and the string resource for its
 * title.
 */
package com.netease.nim.liaoyaquick.main.model;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.fragment.FriendFragment;
import com.netease.nim.liaoyaquick.main.fragment.MainTabFragment;
import com.netease.nim.liaoyaquick.main.fragment.MineFragment;

/**
 * The pages of the main screen: slot, fragment and title.
 */
public enum MainTab {
    CONTACT(0, FriendFragment.class, R.string.main_tab_contact),
    MINE(1, MineFragment.class, R.string.main_tab_mine);

    public final int tabIndex;
    public final Class<? extends MainTabFragment> clazz;
    public final int resId;

    MainTab(int index, Class<? extends MainTabFragment> clazz, int resId) {
        this.tabIndex = index;
        this.clazz = clazz;
        this.resId = resId;
    }

    /**
     * Linear search over the constants: 1 gives MINE, and an index with no constant, such as 2,
     * gives null, which callers must handle.
     */
    public static MainTab fromTabIndex(int tabIndex) {
        for (MainTab value : MainTab.values()) {
            if (value.tabIndex == tabIndex) {
                return value;
            }
        }
        return null;
    }
}
