/*
 * Drives MainActivity's contacts features together with ImCloud: friend ordering by initial letter
 * with a starred friend first, the new-friends badge, invitation sharing, and group creation from
 * the popup. It also covers the service entry, the blacklist and global search. Friends are added
 * from ImCloud's side, then screens are opened with next and checked through their list adapters
 * or toolbar titles. The three helpers at the top read a chat's toolbar title, render one row of a
 * ListView adapter, and open the add_more popup to return one of its items.
 */
package com.netease.nim.liaoyaquick.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toolbar;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.contact.activity.AddFriendActivity;
import com.netease.nim.liaoyaquick.contact.activity.BlackListActivity;
import com.netease.nim.liaoyaquick.contact.activity.UserProfileActivity;
import com.netease.nim.liaoyaquick.main.activity.GlobalSearchActivity;
import com.netease.nim.liaoyaquick.main.activity.KeFuActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.main.activity.SystemMessageActivity;
import com.netease.nim.liaoyaquick.main.activity.TeamListActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ContactsTest extends ContactsTestBase {
    private static String title(Activity chat) {
        return ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String text(ListView list, int position) {
        // Builds the row straight from the adapter with no recycled view, so it works for rows the
        // ListView has not laid out. The row itself must be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static View popupItem(MainActivity main, int id) {
        // Each call reopens the popup, so the returned item belongs to the latest window, which is
        // asserted to be showing.
        main.findViewById(R.id.add_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void friendsShowInPinyinOrderWithTheCountAndAStarredFriendHeadsTheListAfterAResume() throws Exception {
        home();
        ImCloud.get().addFriendAs("zs", ME);
        ImCloud.get().addFriendAs("ls", ME);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The new MainActivity is given time until its list view exists before any rows are read.
        waitUntil(() -> main.findViewById(R.id.list) != null);
        // Rows are ordered by the initial letter of each name in pinyin, so L comes before Z, and
        // each row starts with its letter.
        assertEquals(Arrays.asList("L 李四", "Z 张三"), rows(main));
        assertEquals("2位联系人", footer(main));

        // Setting the alias to the white star character marks zs as starred. The list is checked
        // only after the activity goes through stop, restart and resume on the next line.
        ImCloud.get().updateFriendFields("zs", Collections.singletonMap(FriendFieldEnum.ALIAS, "\u2606"));
        controller.pause().stop().restart().start().resume();
        // The starred friend moves above the letter groups under its own heading, while the footer
        // still counts two contacts.
        assertEquals(Arrays.asList("\u2606 星标好友 张三", "L 李四"), rows(main));
        assertEquals("2位联系人", footer(main));
    }

    @Test
    public void beingAddedShowsABadgeOnNewFriendsThatClearsOnceTheyAreReadAndInviteSharesTheText() throws Exception {
        MainActivity main = home();
        assertEquals(View.GONE, badge(main).getVisibility());
        ImCloud.get().addFriendAs("zs", ME);
        // The badge appears once the app notices the add, so the test polls. Its text is 1 for the
        // single add.
        waitUntil(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("1", badge(main).getText().toString());

        header(main, R.id.new_friend).performClick();
        SystemMessageActivity messages = next(main, SystemMessageActivity.class);
        assertEquals("张三 添加你为好友", text(messages.findViewById(R.id.list), 0));
        // Opening the system messages clears the badge on the main screen, as the test name says
        // once they are read.
        waitUntil(() -> badge(main).getVisibility() == View.GONE);
        ListView list = messages.findViewById(R.id.list);
        // performItemClick with a null view still calls the list's item-click listener for
        // position 0, which opens the adder's profile.
        list.performItemClick(null, 0, 0);
        assertEquals("张三", ((TextView) next(messages, UserProfileActivity.class).findViewById(R.id.name)).getText().toString());

        header(main, R.id.invite_friend).performClick();
        // Invite starts a chooser. The share intent inside it is read through EXTRA_INTENT, and
        // its text must contain the download address.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址：http://www.download.example"));
    }

    @Test
    public void aGroupOfTwoFriendsIsCreatedFromThePopupOpensItsChatAndOpensFromMyGroups() throws Exception {
        home();
        ImCloud.get().addFriendAs("zs", ME);
        ImCloud.get().addFriendAs("ls", ME);
        MainActivity main = open();
        popupItem(main, R.id.create_group).performClick();
        // Group creation goes through startActivityForResult with request code 0x02. The test runs
        // the selector itself and feeds its result back to main with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0x02, request.requestCode);
        ContactSelectActivity selector = Robolectric.buildActivity(ContactSelectActivity.class, request.intent).setup().get();
        click(selector, R.id.btnSelect);
        // Confirming with nothing checked is refused with a toast, before any result is set.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        ListView contacts = selector.findViewById(R.id.contact_list);
        // Checks the first two rows, which with two friends selects both of them.
        contacts.setItemChecked(0, true);
        contacts.setItemChecked(1, true);
        click(selector, R.id.btnSelect);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The new team's chat title joins the member names with 、, starting with the current user.
        assertEquals("用户0041、张三、李四", title(next(main, MessageActivity.class)));
        Team team = ImCloud.get().queryTeamListBlock().get(0);
        assertEquals(Arrays.asList(ME, "zs", "ls"), ImCloud.get().teamAccounts(team.getId()));

        header(main, R.id.my_group).performClick();
        TeamListActivity teams = next(main, TeamListActivity.class);
        ListView list = teams.findViewById(R.id.list);
        assertEquals("用户0041、张三、李四", text(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals("用户0041、张三、李四", title(next(teams, MessageActivity.class)));
    }

    @Test
    public void theServiceEntryOpensTheServiceChatAndScanningOnlyCloses() throws Exception {
        MainActivity main = home();
        popupItem(main, R.id.receipt_payment).performClick();
        KeFuActivity keFu = next(main, KeFuActivity.class);
        // KeFuActivity finishes itself as soon as it starts the chat, so the MessageActivity for
        // account kefu is what remains.
        assertTrue(keFu.isFinishing());
        assertEquals("kefu", title(next(keFu, MessageActivity.class)));

        View scanning = popupItem(main, R.id.scanning);
        scanning.performClick();
        // Scanning only dismisses the popup, and no activity is started afterwards.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aBlacklistedFriendShowsInTheBlacklistAndLeavesItOnRemoval() throws Exception {
        home();
        ImCloud.get().addFriendAs("zs", ME);
        MainActivity main = open();
        // Row 0 is the only friend, and its content view opens the profile.
        row(main, 0).findViewById(R.id.content).performClick();
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        click(profile, R.id.black_list_btn);
        waitForToast("已加入黑名单");
        // After blacklisting, the same button switches to the removal label.
        assertEquals("移出黑名单", ((TextView) profile.findViewById(R.id.black_list_btn)).getText().toString());

        header(main, R.id.black_list).performClick();
        BlackListActivity blackList = next(main, BlackListActivity.class);
        ListView list = blackList.findViewById(R.id.list);
        // The row is rendered from the adapter directly, so its remove button can be clicked
        // without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.remove).performClick();
        waitForToast("已移出黑名单");
        // Removal empties the adapter and clears the blacklist flag for zs in ImCloud.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(ImCloud.get().isInBlackList("zs"));
    }

    @Test
    public void searchFindsAFriendAndATeamByNameAndOpensThem() throws Exception {
        MainActivity main = home();
        ImCloud.get().addFriendAs("zs", ME);
        ImCloud.get().addFriendAs("ls", ME);
        // The search term matches zs's name and the team's name but not ls's name, so exactly two
        // rows are expected, with the friend first.
        ImCloud.get().createTeam("周末张罗群", Arrays.asList("zs"));
        Team team = ImCloud.get().queryTeamListBlock().get(0);
        main.findViewById(R.id.search_mian).performClick();
        GlobalSearchActivity search = next(main, GlobalSearchActivity.class);
        type(search, R.id.search_edit, "张");
        ListView list = search.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("好友：张三", text(list, 0));
        assertEquals("群组：周末张罗群", text(list, 1));
        list.performItemClick(null, 0, 0);
        assertEquals("帐号：zs", ((TextView) next(search, UserProfileActivity.class).findViewById(R.id.account_text)).getText().toString());
        // Position 1 is the team row, and it opens the team chat titled with the team's name.
        list.performItemClick(null, 1, 1);
        assertEquals(team.getName(), title(next(search, MessageActivity.class)));
    }
}
