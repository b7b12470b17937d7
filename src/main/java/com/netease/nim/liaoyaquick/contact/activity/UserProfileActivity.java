/*
 * Shows one account's avatar, display name and account id, and offers chat, friend-add and
 * blacklist actions for it. The account arrives as the "account" intent extra that start() writes.
 * Each friend or blacklist action goes through call(), which toasts the outcome and then runs
 * update(). As a result, button visibility and the blacklist label are read again from the friend
 * service after every answer, whether it succeeded or failed. update() also runs once at the end
 * of onCreate, after the two button fields are looked up, because it writes to both of them.
 */
package com.netease.nim.liaoyaquick.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A user's profile: send a message, add as a friend (when not one yet), put on or take off the
 * blacklist. The user's own profile offers none of these.
 */
public class UserProfileActivity extends UI {
    private String account;
    private TextView addFriend;
    private TextView blackList;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Read under the same key that start() writes; update() calls account.equals, so the
        // screen needs this extra to be present.
        account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.title_text)).setText("详细资料");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ((HeadImageView) findViewById(R.id.head)).loadBuddyAvatar(account);
        // Falls back to the account id when the user info is missing or its name is empty.
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        ((TextView) findViewById(R.id.name)).setText(user == null || TextUtils.isEmpty(user.getName()) ? account : user.getName());
        ((TextView) findViewById(R.id.account_text)).setText("帐号：" + account);
        addFriend = findViewById(R.id.add_friend);
        blackList = findViewById(R.id.black_list_btn);
        findViewById(R.id.send_message).setOnClickListener(v -> NimUIKit.startP2PSession(this, account));
        addFriend.setOnClickListener(v -> call(NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(account, VerifyType.DIRECT_ADD, "")), "添加好友成功", "添加好友失败"));
        // The choice is made from the blacklist state at the moment of the click, so one button
        // both adds and removes.
        blackList.setOnClickListener(v -> {
            FriendService friends = NIMClient.getService(FriendService.class);
            if (friends.isInBlackList(account)) {
                call(friends.removeFromBlackList(account), "已移出黑名单", "移出黑名单失败");
            } else {
                call(friends.addToBlackList(account), "已加入黑名单", "加入黑名单失败");
            }
        });
        update();
    }

    private void update() {
        FriendService friends = NIMClient.getService(FriendService.class);
        boolean self = account.equals(NimUIKit.getAccount());
        findViewById(R.id.send_message).setVisibility(self ? View.GONE : View.VISIBLE);
        // Hidden for the user's own account and for existing friends; for example, a friend who is
        // not blacklisted sees send message and 加入黑名单 but no add button.
        addFriend.setVisibility(self || friends.isMyFriend(account) ? View.GONE : View.VISIBLE);
        blackList.setVisibility(self ? View.GONE : View.VISIBLE);
        blackList.setText(friends.isInBlackList(account) ? "移出黑名单" : "加入黑名单");
    }

    private void call(InvocationFuture<Void> future, String done, String failed) {
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // On failure the result code is appended, so code 408 gives 移出黑名单失败: 408; update()
                // follows either way.
                ToastHelper.showToast(UserProfileActivity.this, code == ResponseCode.RES_SUCCESS ? done : failed + ": " + code);
                update();
            }
        });
    }
}
