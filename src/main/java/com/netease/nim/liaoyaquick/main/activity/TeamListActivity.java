/*
 * Loads the joined teams synchronously and lists their names. The teams list and the names list
 * share one order, so a tapped position gives the team whose id opens its chat.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组: the teams the user is in; a row opens the team chat.
 */
public class TeamListActivity extends UI {
    /** The IM stand-in has one kind of team (the caller asks for 131074), so every team is listed. */
    public static void start(Context context, int itemType) {
        context.startActivity(new Intent(context, TeamListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        ((TextView) findViewById(R.id.title_text)).setText("我的群组");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.empty_text)).setText("暂无群组");

        // Blocking query on the main thread in onCreate; an empty result shows 暂无群组 through the
        // empty view.
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        List<String> names = new ArrayList<>();
        for (Team team : teams) {
            names.add(team.getName());
        }
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, R.layout.contact_text_row, names));
        // position indexes teams directly, which holds because names were added in the same loop
        // order.
        list.setOnItemClickListener((parent, view, position, id) ->
                NimUIKit.startTeamSession(this, teams.get(position).getId()));
    }
}
