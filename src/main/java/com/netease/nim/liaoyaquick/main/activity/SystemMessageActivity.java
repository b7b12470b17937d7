/*
 * Reads all system messages synchronously, reverses them and shows each one's content as a row.
 * The messages and texts lists share one order, so a row position indexes straight into messages
 * to find the sender whose profile opens. The unread count is reset once the list is built.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.contact.activity.UserProfileActivity;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新的朋友: the system messages, newest first; a row opens the sender's profile. Opening the screen
 * marks them read, which clears the badge on the contacts tab.
 */
public class SystemMessageActivity extends UI {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        ((TextView) findViewById(R.id.title_text)).setText("新的朋友");
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.empty_text)).setText("暂无新的朋友");

        // The blocking query runs on the main thread inside onCreate.
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock();
        // Reversed in place before texts is built, which keeps row order and messages order
        // aligned for the click handler.
        Collections.reverse(messages);
        List<String> texts = new ArrayList<>();
        for (SystemMessage message : messages) {
            texts.add(message.getContent());
        }
        ListView list = findViewById(R.id.list);
        // With no messages, the empty_text view shows its 暂无新的朋友 text instead of the list.
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, R.layout.contact_text_row, texts));
        list.setOnItemClickListener((parent, view, position, id) ->
                UserProfileActivity.start(this, messages.get(position).getFromAccount()));
        // The reset runs every time the screen opens, whether or not a row is tapped.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }
}
