/*
 * Lists the accounts the IM friend service holds on its blacklist. Each row shows an avatar, a
 * name and a remove button. load() refills the shared accounts list and refreshes the adapter. A
 * successful removal calls load() again, so the screen always reflects the service's current list.
 */
package com.netease.nim.liaoyaquick.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单: the accounts the user has blacklisted, each with a button that takes it off the list.
 */
public class BlackListActivity extends UI {
    /**
     * The same list instance is handed to the adapter, so load() must change it in place (clear,
     * then addAll) and not replace it.
     */
    private final List<String> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        ((TextView) findViewById(R.id.title_text)).setText("黑名单");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.empty_text)).setText("黑名单为空");
        // Resource id 0 works only because getView inflates its own row layout; the default
        // ArrayAdapter view is never built.
        adapter = new ArrayAdapter<String>(this, 0, accounts) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused as-is; every field below is reset on each bind so it
                // shows the current account.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.black_list_item, parent, false);
                }
                String account = accounts.get(position);
                ((HeadImageView) view.findViewById(R.id.head)).loadBuddyAvatar(account);
                // Read from the local cache and may be null. The row then falls back to the raw
                // account, as it does when the name is empty.
                NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
                ((TextView) view.findViewById(R.id.name)).setText(user == null || TextUtils.isEmpty(user.getName()) ? account : user.getName());
                // Set again on every bind, so a recycled row's button removes the account now
                // shown, not the one it showed before.
                view.findViewById(R.id.remove).setOnClickListener(v -> unblock(account));
                return view;
            }
        };
        ListView list = findViewById(R.id.list);
        // The empty text shows only while the adapter has no rows.
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        accounts.clear();
        // Read synchronously from the service, so the list is complete before the adapter is
        // notified.
        accounts.addAll(NIMClient.getService(FriendService.class).getBlackList());
        adapter.notifyDataSetChanged();
    }

    private void unblock(String account) {
        // The removal is asynchronous; the list is left unchanged until the callback reports back.
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    ToastHelper.showToast(BlackListActivity.this, "已移出黑名单");
                    // Reloads the whole blacklist rather than removing one entry, so the list
                    // matches the service.
                    load();
                } else {
                    // Appends the numeric response code to the message; the list is left as it
                    // was.
                    ToastHelper.showToast(BlackListActivity.this, "移出黑名单失败: " + code);
                }
            }
        });
    }
}
