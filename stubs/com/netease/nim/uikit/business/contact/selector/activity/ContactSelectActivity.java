// Stand-in for the NIM UIKit's contact selector (not served): the user's friends with check boxes;
// 确定 returns the chosen accounts in the result intent (RESULT_DATA).
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends UI {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    public static class Option implements Serializable {
        public String title = "选择联系人";
        public int maxSelectNum = Integer.MAX_VALUE;
        /** Accounts left out of the list; may be null. */
        public ArrayList<String> itemFilter;
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select_activity);
        Option option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        ToolBarOptions toolBar = new ToolBarOptions();
        toolBar.titleString = option.title;
        setToolBar(R.id.toolbar, toolBar);

        List<String> accounts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only the user's friends are listed, minus itemFilter, while the UIKit's selector can
        // also list team members or teams, as chosen by a type in its Option that this stub lacks.
        for (Friend friend : NIMClient.getService(FriendService.class).getFriends()) {
            if (option.itemFilter != null && option.itemFilter.contains(friend.getAccount())) continue;
            accounts.add(friend.getAccount());
            names.add(UserInfoHelper.getUserDisplayName(friend.getAccount()));
        }
        ListView list = findViewById(R.id.contact_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.btnSelect).setOnClickListener(v -> {
            ArrayList<String> selected = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < accounts.size(); i++) {
                if (checked.get(i)) selected.add(accounts.get(i));
            }
            if (selected.isEmpty()) {
                ToastHelper.showToast(this, "请选择联系人");
            } else if (selected.size() > option.maxSelectNum) {
                ToastHelper.showToast(this, "最多选择" + option.maxSelectNum + "人");
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, selected));
                finish();
            }
        });
    }
}
