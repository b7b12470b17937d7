package com.netease.nim.liaoyaquick.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.config.preference.Preferences;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.adapter.MainTabPagerAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * The home screen after login: the main tabs in a pager. A kick-out by a login elsewhere ends the
 * session and opens the login screen with the notice.
 */
public class MainActivity extends UI {
    private final Observer<StatusCode> onlineStatus = code -> {
        if (code.wontAutoLogin()) {
            logout(MainActivity.this, true);
            NewLoginActivity.start(MainActivity.this, true, "");
            finish();
        }
    };

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
        ViewPager pager = findViewById(R.id.main_tab_pager);
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, pager);
        pager.setOffscreenPageLimit(adapter.getCacheCount());
        pager.setAdapter(adapter);
        LinearLayout tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabs, false);
            tab.setText(adapter.getPageTitle(i));
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, true);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, false);
        super.onDestroy();
    }
}
