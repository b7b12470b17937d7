/*
 * Rebuilds the whole result list on every edit of the search field. afterTextChanged trims the
 * text, and search() scans all friends and then all teams, appending a label and a matching action
 * for each hit. labels and targets are parallel lists filled in the same order, so the position of
 * a tapped row picks its action. The adapter is backed by labels itself, which is why clearing and
 * refilling that list followed by notifyDataSetChanged is enough to redraw.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.contact.activity.UserProfileActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: friends whose name or alias and teams whose name contain the typed text. A friend opens
 * the profile, a team its chat.
 */
public class GlobalSearchActivity extends UI {
    private final List<String> labels = new ArrayList<>();
    private final List<Runnable> targets = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GlobalSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        ((TextView) findViewById(R.id.title_text)).setText("搜索");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list);
        // Wraps the labels list directly; replacing the list object instead of changing it would
        // disconnect the adapter.
        adapter = new ArrayAdapter<>(this, R.layout.contact_text_row, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> targets.get(position).run());
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String text) {
        labels.clear();
        targets.clear();
        // Empty or all-space text leaves both lists cleared, so the list shows nothing.
        if (!TextUtils.isEmpty(text)) {
            for (Friend friend : NIMClient.getService(FriendService.class).getFriends()) {
                String account = friend.getAccount();
                NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
                String name = user == null || TextUtils.isEmpty(user.getName()) ? account : user.getName();
                // A missing alias becomes empty so that contains can be called on it; a non-empty
                // search never matches an empty alias.
                String alias = friend.getAlias() == null ? "" : friend.getAlias();
                // A friend who matches on both name and alias is added once; contains is
                // case-sensitive, and the text 李 matches the name 小李, giving the row 好友：小李.
                if (name.contains(text) || alias.contains(text)) {
                    labels.add("好友：" + name);
                    targets.add(() -> UserProfileActivity.start(this, account));
                }
            }
            // queryTeamListBlock is a blocking query on the UI thread, repeated for each edit.
            for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
                if (team.getName().contains(text)) {
                    labels.add("群组：" + team.getName());
                    targets.add(() -> NimUIKit.startTeamSession(this, team.getId()));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
