/*
 * Checks the contacts-tab friend list: how rows are named, ordered and grouped, how the side bar
 * scrolls to a letter, and which unread item drives the new-friend badge. Each test logs in
 * through home, adds friends on the IM side with friend, and then calls open so a new main screen
 * loads the list with those friends in it.
 */
package com.netease.nim.liaoyaquick.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.main.fragment.FriendFragment;
import com.netease.nim.liaoyaquick.main.reminder.ReminderItem;
import com.netease.nim.liaoyaquick.main.reminder.ReminderManager;
import com.netease.nim.liaoyaquick.weight.SideBar;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class FriendListRulesTest extends ContactsTestBase {
    /**
     * Creates the account, links it as a friend with ME, and sets an alias only when one is given;
     * a null alias leaves the row to the account's name or id.
     */
    private void friend(String account, String name, String alias) {
        ImCloud.get().createAccount(account, "t", name);
        ImCloud.get().addFriendAs(account, ME);
        if (alias != null) {
            ImCloud.get().updateFriendFields(account, Collections.singletonMap(FriendFieldEnum.ALIAS, alias));
        }
    }

    @Test
    public void namesAreAliasElseNameElseAccountStarredFirstThenPinyinWithHashNamesLast() throws Exception {
        home();
        friend("zs", "张三", null);
        friend("hao8", "8号", null);
        friend("ww", "王五", "老王");
        friend("bob", "Bob", null);
        // nn has an empty name and no alias, so its row falls back to the account id; xx also has
        // an empty name but carries the star alias.
        friend("nn", "", null);
        friend("xx", "", "\u2606");
        friend("ls", "李四", "\u2606");
        MainActivity main = open();

        // Both star-aliased friends go into the starred section first, with its label shown only
        // on the first of them. ww appears under its alias, nn under its account id, and the name
        // that starts with a digit goes under # at the very end.
        assertEquals(Arrays.asList("\u2606 星标好友 李四", "xx", "B Bob", "L 老王", "N nn", "Z 张三", "# 8号"), rows(main));
        // Seven friend rows give "7" in the footer; the header and section labels are not counted.
        assertEquals("7位联系人", footer(main));
    }

    @Test
    public void theSideBarJumpsToTheFirstFriendOfTheTouchedLetter() throws Exception {
        home();
        for (String name : new String[]{"Bob", "Ben", "陈一", "丁二", "范三", "何四", "金五", "孔六"}) {
            friend(name, name, null);
        }
        MainActivity main = open();
        SideBar sideBar = main.findViewById(R.id.sidebar);
        // Touches the middle of C's slot, assuming equal slots: C's index plus one half, times the
        // bar height divided by the letter count. For example, if C were at index 2 of 27 letters
        // on a 540-px bar, y = 2.5 × 540 / 27 = 50.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf("C") + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("C", ((TextView) main.findViewById(R.id.school_friend_dialog)).getText().toString());
        // The header sits at 0 and Ben and Bob sit under B at 1 and 2, so the first C friend is at
        // 1 + 2.
        waitUntil(() -> list(main).getFirstVisiblePosition() == 1 + 2);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter popup again.
        assertEquals(View.GONE, main.findViewById(R.id.school_friend_dialog).getVisibility());
    }

    @Test
    public void onlyReminderItemOneDrivesTheNewFriendBadge() throws Exception {
        MainActivity main = home();
        FriendFragment fragment = (FriendFragment) main.getSupportFragmentManager().getFragments().get(0);
        // An item with id 2 and 5 unread leaves the badge hidden, because the fragment reacts only
        // to item 1.
        ReminderItem other = new ReminderItem(2);
        other.setUnread(5);
        fragment.onUnreadNumChanged(other);
        assertEquals(View.GONE, badge(main).getVisibility());
        // Going through the manager shows the count on the badge.
        ReminderManager.getInstance().updateContactUnreadNum(3);
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        assertEquals("3", badge(main).getText().toString());
    }
}
