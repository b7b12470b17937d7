/*
 * Lists the members of one team, minus those of type Owner, sorted with SortComparator, and
 * returns the tapped member to the caller as the serializable "belowMember" extra with RESULT_OK.
 * onCreate reads the "teamId" extra and starts an asynchronous member query. The query's callback
 * builds the adapter and posts the sorted list to the handler, which stores it in teamMembers.
 * Typing in the search box filters teamMembers through matcherSearch and swaps the adapter's data.
 * The side bar and the scroll listener keep the side bar's letter and the list position in step,
 * both using the getAlpha value of each member's display name.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.adapter.SortAdapter;
import com.netease.nim.liaoyaquick.utils.PinYinStringHelper;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.SideBarLayout;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BelowRedPacketActivity extends UI {

    private EditText search;
    private RecyclerView recyclerView;
    private SideBarLayout sidebar;
    private SortAdapter sortAdapter;
    /**
     * Starts empty, so the search guard does nothing until the handler replaces it.
     */
    private List<TeamMember> teamMembers = new ArrayList<>();
    private Intent intent;
    /**
     * Used both for the member query and by the SortAdapter.
     */
    private String teamId;
    /**
     * Message what 0 carries the loaded member list. Search reads teamMembers and the side bar the
     * adapter's rows, so they do nothing until the members have loaded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // This is the same list object the SortAdapter was built with, so clearing the
                // search puts back the full sorted list.
                teamMembers = (List<TeamMember>) msg.obj;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_below_red_packet);
        intent = getIntent();
        teamId = intent.getStringExtra("teamId");
        getTeamMember();
        initView();
        connectData();
    }

    private void initView() {
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recyclerView);
        sidebar = findViewById(R.id.sidebar);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The size check also makes the get(0) in the empty-key branch safe.
                if (teamMembers != null && teamMembers.size() > 0){
                    String key = s.toString();
                    Log.i("test","------------key="+key);
                    // A non-empty key shows only the matches. An empty key (the box was cleared)
                    // restores every member and the first member's letter.
                    if (!key.equals("")){
                        //模糊搜素
                        if (matcherSearch(key,teamMembers).size()>0){
                            // Moves the side bar's letter to that of the first match, which sorts
                            // first among the results.
                            sidebar.OnItemScrollUpdateText(PinYinStringHelper.getAlpha(TeamHelper.getTeamMemberDisplayName(matcherSearch(key,teamMembers).get(0).getTid(), matcherSearch(key,teamMembers).get(0).getAccount())));
                        }
                        // A key with no matches sets an empty list, which leaves the screen blank
                        // rather than unchanged.
                        sortAdapter.setNewData(matcherSearch(key,teamMembers));
                        sortAdapter.notifyDataSetChanged();
                    }else {
                        sidebar.OnItemScrollUpdateText(PinYinStringHelper.getAlpha(TeamHelper.getTeamMemberDisplayName(teamMembers.get(0).getTid(), teamMembers.get(0).getAccount())));
                        sortAdapter.setNewData(teamMembers);
                        sortAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * 模糊匹配
     */
    public List<TeamMember> matcherSearch(String key,List<TeamMember> teamMembers) {
        // Keeps each member whose display name, or its getAlpha, getPingYin or getPinYinHeadChar
        // form, contains the key anywhere, ignoring case. Input order is kept, and an empty input
        // list gives an empty result. For example, the key "an" keeps a member shown as "Anna"
        // through the name itself.
        List<TeamMember> datas = new ArrayList<>();
        // Because the key is quoted, regex characters in it are literal: "a.b" matches only the
        // text "a.b", not "axb".
        Pattern pattern = Pattern.compile(Pattern.quote(key),Pattern.CASE_INSENSITIVE);
        for (int i=0; i<teamMembers.size(); i++){
            Matcher alpha = pattern.matcher(PinYinStringHelper.getAlpha(TeamHelper.getTeamMemberDisplayName(teamMembers.get(i).getTid(), teamMembers.get(i).getAccount())));
            Matcher pingyin = pattern.matcher(PinYinStringHelper.getPingYin(TeamHelper.getTeamMemberDisplayName(teamMembers.get(i).getTid(), teamMembers.get(i).getAccount())));
            Matcher headZi = pattern.matcher(PinYinStringHelper.getPinYinHeadChar(TeamHelper.getTeamMemberDisplayName(teamMembers.get(i).getTid(), teamMembers.get(i).getAccount())));
            Matcher name = pattern.matcher(TeamHelper.getTeamMemberDisplayName(teamMembers.get(i).getTid(), teamMembers.get(i).getAccount()));
            // find looks for the key at any position, so this is a substring test and not a
            // whole-string match.
            if ((alpha.find())||(pingyin.find())||(name.find())||(headZi.find())){
                datas.add(teamMembers.get(i));
            }
        }
        return datas;
    }

    /**
     * 获取群成员
     */
    private void getTeamMember() {
        // The result comes through the callback, so the list, the adapter and the click handler
        // exist only after it runs; until then sortAdapter is null.
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int i, List<TeamMember> teamMembers, Throwable throwable) {
                // A failed query (an unknown team, a network error) brings no list to choose from.
                if (teamMembers == null) {
                    return;
                }
                for (int j=0; j<teamMembers.size(); j++){
                    if (teamMembers.get(j).getType() == TeamMemberType.Owner){
                        teamMembers.remove(j);
                    }
                }
                // Sorting happens before the list is handed to the handler and the adapter, so
                // both hold the same sorted list.
                Collections.sort(teamMembers,new SortComparator());
                Message message = new Message();
                message.what = 0;
                message.obj = teamMembers;
                handler.sendMessage(message);

                // Built on the full list. Later searches replace its data through setNewData.
                sortAdapter = new SortAdapter(teamMembers,BelowRedPacketActivity.this,teamId);
                recyclerView.setLayoutManager(new LinearLayoutManager(BelowRedPacketActivity.this));
                recyclerView.setAdapter(sortAdapter);
                recyclerView.setNestedScrollingEnabled(false);

                sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The position indexes the adapter's current data, which a search may have
                        // filtered, so the member is read from getData and not from teamMembers.
                        bundle.putSerializable("belowMember", sortAdapter.getData().get(position));
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 连接数据
     */
    private void connectData() {
        // When the side bar reports a letter, the list scrolls to the first shown row whose
        // getAlpha equals it. If no row has that letter, nothing moves.
        sidebar.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public void onSideBarScrollUpdateItem(String item) {
                // 该字母首次出现的位置
                // Looked up among the rows shown, which a search filters. There are none before
                // the members have loaded.
                if (sortAdapter == null) {
                    return;
                }
                List<TeamMember> shown = sortAdapter.getData();
                for (int i=0; i<shown.size(); i++){
                    String alpha = PinYinStringHelper.getAlpha(TeamHelper.getTeamMemberDisplayName(shown.get(i).getTid(), shown.get(i).getAccount()));
                    if (alpha.equals(item)){
                        recyclerView.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        });

        // Keeps the side bar's letter in step with the top visible row while the list scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change, including the settling that smoothScrollToPosition starts,
                // arms the update in onScrolled.
                mScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 means idle and already handled. Example: a drag sets the state to 1 and each
                // onScrolled updates the letter. When the list stops the state becomes 0; the next
                // onScrolled updates the letter once, then resets the state to -1.
                if (mScrollState != -1) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int position = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION when no row
                        // is laid out.
                        position = linearManager.findFirstVisibleItemPosition();
                    }
                    // A search that matches nobody leaves no row to take the letter from.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TeamMember friend = sortAdapter.getData().get(position);
                    String p = PinYinStringHelper.getAlpha(TeamHelper.getTeamMemberDisplayName(friend.getTid(), friend.getAccount()));
                    sidebar.OnItemScrollUpdateText(p);
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        mScrollState = -1;
                    }
                }
            }
        });
    }

    /**
     * -1 means no scroll is being tracked. It is set by onScrollStateChanged and reset in
     * onScrolled after the idle state.
     */
    private int mScrollState = -1;

}
