// Stand-in for the NIM UIKit's message view holder (not served): the row of one chat message: the
// sender's avatar on the left (received) or the right (sent), the sender's name in a team, and a
// bubble whose content the subclass inflates and binds. A tap on the bubble calls onItemClick.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    private final BaseMultiItemFetchLoadAdapter adapter;
    /** The chat screen. */
    protected Context context;
    protected IMMessage message;
    private View view;
    private HeadImageView leftAvatar, rightAvatar;
    private TextView nameText;
    private LinearLayout body;
    private FrameLayout content;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getContentResId();

    public abstract void inflateContentView();

    public abstract void bindContentView();

    public void onItemClick() {
    }

    protected int leftBackground() {
        return R.color.nim_bubble_received;
    }

    protected int rightBackground() {
        return R.color.nim_bubble_sent;
    }

    protected boolean isReceivedMessage() {
        return !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    /** Called by the adapter once per row. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        leftAvatar = view.findViewById(R.id.message_item_portrait_left);
        rightAvatar = view.findViewById(R.id.message_item_portrait_right);
        nameText = view.findViewById(R.id.message_item_nickname);
        body = view.findViewById(R.id.message_item_body);
        content = view.findViewById(R.id.message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), content, true);
        inflateContentView();
        content.setOnClickListener(v -> onItemClick());
        return view;
    }

    /** Called by the adapter for each message the row shows. */
    public void bind(IMMessage message) {
        this.message = message;
        boolean received = isReceivedMessage();
        leftAvatar.setVisibility(received ? View.VISIBLE : View.INVISIBLE);
        rightAvatar.setVisibility(received ? View.INVISIBLE : View.VISIBLE);
        (received ? leftAvatar : rightAvatar).loadBuddyAvatar(message.getFromAccount());
        boolean showName = received && message.getSessionType() == SessionTypeEnum.Team;
        nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) nameText.setText(TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
        body.setGravity(received ? Gravity.START : Gravity.END);
        content.setBackgroundResource(received ? leftBackground() : rightBackground());
        bindContentView();
    }
}
