/*
 * Builds the tab bar from MainTabPagerAdapter, with one inflated TextView per page that switches
 * the pager when tapped. Two IM observers are kept as fields so that the same instances are
 * registered in onCreate and unregistered in onDestroy. The first reacts to a login state that
 * will not recover by dropping the stored session and moving to the login screen. The second
 * pushes the system-message unread count into SystemMessageUnreadManager and ReminderManager. Team
 * creation starts in onActivityResult and is done by createTeam, which builds the team name
 * through imName.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.config.preference.Preferences;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.adapter.MainTabPagerAdapter;
import com.netease.nim.liaoyaquick.main.helper.SystemMessageUnreadManager;
import com.netease.nim.liaoyaquick.main.reminder.ReminderManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;

/**
 * The home screen after login: the main tabs in a pager. A kick-out by a login elsewhere ends the
 * session and opens the login screen with the notice. It keeps the system-message unread count
 * (the badge on 新的朋友, reminder item 1) up to date, and makes a team of the contacts chosen for
 * a new group (request 0x02), then opens its chat.
 */
public class MainActivity extends UI {
    private final Observer<StatusCode> onlineStatus = code -> {
        // wontAutoLogin covers states the SDK will not log back in from by itself, such as being
        // kicked out; other status changes are ignored.
        if (code.wontAutoLogin()) {
            logout(MainActivity.this, true);
            NewLoginActivity.start(MainActivity.this, true, "");
            finish();
        }
    };
    private final Observer<Integer> sysMsgUnread = unread -> {
        SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(unread);
        ReminderManager.getInstance().updateContactUnreadNum(unread);
    };

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the screens above it,
        // instead of stacking a second home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Null extras are allowed, as RegisterBasicInfoActivity passes.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /** Ends the stored IM login; the caller closes the screens and clears the session. */
    public static void logout(Context context, boolean quit) {
        Preferences.saveUserToken("");
        DemoCache.setAccount(null);
        NimUIKit.setAccount(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The current count is pushed once before observing, so the badge is right even if no
        // change event arrives.
        sysMsgUnread.onEvent(NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock());
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(sysMsgUnread, true);
        ViewPager pager = findViewById(R.id.main_tab_pager);
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, pager);
        // Keeps as many neighbouring pages alive as the adapter asks for, so switching tabs does
        // not rebuild their fragments.
        pager.setOffscreenPageLimit(adapter.getCacheCount());
        pager.setAdapter(adapter);
        LinearLayout tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabs, false);
            tab.setText(adapter.getPageTitle(i));
            // Copied to a final local so each tab's listener keeps its own page index; the third
            // tab always selects page 2.
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, true);
    }

    @Override
    protected void onDestroy() {
        // Both observers are removed with false to match their registrations with true, so the SDK
        // stops calling into a destroyed screen.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, false);
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(sysMsgUnread, false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection for request 0x02 creates a team; cancelled selections and
        // other requests pass through.
        if (requestCode == 0x02 && resultCode == RESULT_OK) {
            createTeam(data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA));
        }
    }

    /** The team is named after its members' IM names, the creator first. */
    private void createTeam(ArrayList<String> accounts) {
        // For example, the user's own name Ann and chosen accounts b1 (named Bob) and c2 (no user
        // info) give the team name Ann、Bob、c2.
        StringBuilder name = new StringBuilder(imName(NimUIKit.getAccount()));
        for (String account : accounts) {
            name.append("、").append(imName(account));
        }
        NIMClient.getService(TeamService.class).createTeam(name.toString(), accounts).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                // On success the new team's chat opens; otherwise the code is shown and nothing
                // else happens.
                if (code == ResponseCode.RES_SUCCESS) {
                    NimUIKit.startTeamSession(MainActivity.this, team.getId());
                } else {
                    ToastHelper.showToast(MainActivity.this, "创建群聊失败: " + code);
                }
            }
        });
    }

    private static String imName(String account) {
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return user == null || TextUtils.isEmpty(user.getName()) ? account : user.getName();
    }
}
