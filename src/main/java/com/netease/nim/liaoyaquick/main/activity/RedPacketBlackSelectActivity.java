/*
 * Loads the team's members and keeps those the subclass offers, given the accounts already on the
 * blacklist. The user toggles members into the shared selected list, and confirm posts that list
 * with the team id to the subclass's endpoint. The confirm button reads selected at tap time, so
 * it sends whatever has been toggled so far. That is an empty list if nothing was tapped or the
 * member query has not answered yet. A zero error code closes the screen.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.main.adapter.RedPacketBlackAdapter;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Picks team members (never the owner) for the team's red packet blacklist call: extras "teamId"
 * and "hadInMember" (the JSON list of accounts already on it). A tap checks or unchecks a member;
 * "完成" sends the checked accounts and closes the screen.
 */
public abstract class RedPacketBlackSelectActivity extends UI {
    /**
     * Accounts checked so far, in tap order; the same list is handed to the adapter and read by
     * save, so a toggle reaches both the rows and the request.
     */
    private final List<String> selected = new ArrayList<>();

    /** The screen's title. */
    protected abstract String title();

    /** Whether a member is offered, given whether it is on the blacklist already. */
    protected abstract boolean offered(boolean listed);

    /** The call that takes roomId and axCodes. */
    protected abstract String api();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_red_packet_black_select);
        ((TextView) findViewById(R.id.title)).setText(title());
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        String teamId = getIntent().getStringExtra("teamId");
        // The extra is parsed as a JSON array of account strings; each member is tested against it
        // with contains, so a match needs exact string equality.
        List<String> had = new Gson().fromJson(getIntent().getStringExtra("hadInMember"), new TypeToken<List<String>>() {
        }.getType());
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                List<TeamMember> members = new ArrayList<>();
                if (result != null) {
                    for (TeamMember member : result) {
                        // The owner is dropped before offered is asked, so no subclass can offer
                        // it; a plain member whose account is in had gives offered(true).
                        if (member.getType() != TeamMemberType.Owner && offered(had.contains(member.getAccount()))) {
                            members.add(member);
                        }
                    }
                }
                RedPacketBlackAdapter adapter = new RedPacketBlackAdapter(members, selected);
                adapter.setOnItemClickListener((a, view, position) -> {
                    String account = members.get(position).getAccount();
                    // remove returns false when the account was not checked, so one tap adds it
                    // and the next tap takes it out again.
                    if (!selected.remove(account)) {
                        selected.add(account);
                    }
                    // Only the tapped row is rebound, so it can show its new check state.
                    adapter.notifyItemChanged(position);
                });
                list.setAdapter(adapter);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(v -> save(teamId));
    }

    private void save(String teamId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", teamId);
        params.put("axCodes", selected);
        // The saved access token is passed to postWithHeader along with the params.
        String token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        HttpClient.getInstance(this).postWithHeader(api(), params, token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body is read on the callback's thread; finish, the dialog and the toast run
                // only inside runOnUiThread.
                InitPayPasswordBean bean = new Gson().fromJson(response.body().string(), InitPayPasswordBean.class);
                runOnUiThread(() -> {
                    if (bean.getErrorCode() == 0) {
                        finish();
                    } else if (bean.getErrorCode() == 1100902) {
                        DefaultTitleDialog.showRelogin(RedPacketBlackSelectActivity.this);
                    } else {
                        ToastHelper.showToast(RedPacketBlackSelectActivity.this, bean.getErrorStr());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
            }
        });
    }
}
