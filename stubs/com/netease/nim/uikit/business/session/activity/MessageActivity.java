// Stand-in for the NIM UIKit's chat screen (not served): a P2P or team conversation's messages,
// each drawn by the view holder the app registered for its attachment, reloaded on every resume,
// and the chat actions the app registered for that kind of session, as buttons. No composer.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class MessageActivity extends UI {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private String sessionId;
    private SessionTypeEnum sessionType;
    private RecyclerView messageList;
    private final BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, sessionType);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        ToolBarOptions options = new ToolBarOptions();
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            options.titleString = team == null ? sessionId : team.getName();
        } else {
            options.titleString = UserInfoHelper.getUserDisplayName(sessionId);
        }
        setToolBar(R.id.toolbar, options);
        messageList = findViewById(R.id.messageListView);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);

        SessionCustomization customization = sessionType == SessionTypeEnum.Team
                ? NimUIKit.getCommonTeamSessionCustomization() : NimUIKit.getCommonP2PSessionCustomization();
        LinearLayout actions = findViewById(R.id.actionsLayout);
        if (customization != null && customization.actions != null) {
            for (BaseAction action : customization.actions) {
                // Each action becomes a plain button in a row with its title only, while the UIKit
                // shows actions with icons in a panel under the input bar.
                Button button = new Button(this);
                button.setText(action.getTitle());
                button.setOnClickListener(v -> {
                    action.setContainer(this, sessionId, sessionType);
                    action.onClick();
                });
                actions.addView(button);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages are read from the local store here only, once per resume, while the UIKit's
        // chat screen also watches incoming and sent messages as they arrive and loads older ones
        // as the list scrolls.
        adapter.setNewData(NIMClient.getService(MsgService.class).queryMessageListBlock(sessionId, sessionType));
        if (adapter.getItemCount() > 0) messageList.scrollToPosition(adapter.getItemCount() - 1);
    }
}
