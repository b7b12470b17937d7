/*
 * Takes the typed account, checks that it is not blank, and asks the UIKit's user info provider
 * for it asynchronously. If that succeeds it opens the profile screen for the account; otherwise
 * it shows a toast.
 */
package com.netease.nim.liaoyaquick.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 添加朋友: looks an account up and opens its profile, where it can be added as a friend.
 */
public class AddFriendActivity extends UI {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AddFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ((TextView) findViewById(R.id.title_text)).setText("添加朋友");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        EditText accountEdit = findViewById(R.id.account_edit);
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            // Trimming means input made only of spaces counts as empty below.
            String account = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastHelper.showToast(this, "请输入帐号");
                return;
            }
            // The lookup is asynchronous, so the result arrives later in the callback. Its user
            // object is not used; only the success flag is read.
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, (success, user, code) -> {
                if (success) {
                    // Passes the typed account, not an identifier from the returned user.
                    UserProfileActivity.start(this, account);
                } else {
                    // Shown for every failed lookup, whatever the code, so a network failure also
                    // reads as an unknown user.
                    ToastHelper.showToast(this, "该用户不存在");
                }
            });
        });
    }
}
