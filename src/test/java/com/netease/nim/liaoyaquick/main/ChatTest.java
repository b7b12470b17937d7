/*
 * Adds the friend zs through the add-friend popup and the profile screen. It then opens the P2P
 * chat from the profile, with a custom attachment type, its view holder and an extra session
 * action registered in NimUIKit. Note carries a line of text, and NoteHolder shows it with a
 * direction mark and records taps in a static field. The test checks the chat title, both message
 * rows, the tap, the action's context, and that a message delivered while the chat is open appears
 * after a pause and resume.
 */
package com.netease.nim.liaoyaquick.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.contact.activity.AddFriendActivity;
import com.netease.nim.liaoyaquick.contact.activity.UserProfileActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class ChatTest extends ContactsTestBase {
    /** A test-only attachment: a line of text. */
    public static class Note implements MsgAttachment {
        final String text;

        Note(String text) {
            this.text = text;
        }

        @Override
        public String toJson(boolean send) {
            // toJson returns the text unchanged, and Note::new, registered as the parser, builds a
            // Note from a string. Together they carry a note's text through unchanged.
            return text;
        }
    }

    /** Its holder: the text, marked "<" when received and ">" when sent; a tap notes the text. */
    public static class NoteHolder extends MsgViewHolderBase {
        /**
         * Static so the test can read it without reaching the holder instance that the kit creates
         * from NoteHolder.class.
         */
        static String tapped;
        private TextView text;

        public NoteHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        public int getContentResId() {
            // A platform one-line layout whose TextView has id android.R.id.text1. Both
            // inflateContentView and rowText look up that id.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void inflateContentView() {
            text = findViewById(android.R.id.text1);
        }

        @Override
        public void bindContentView() {
            // A message received from zs produces "你好 <", and the note sent to zs produces "在 >".
            text.setText(((Note) message.getAttachment()).text + (isReceivedMessage() ? " <" : " >"));
        }

        @Override
        public void onItemClick() {
            // Records the activity class as well, so the test can check that the tap happened
            // inside MessageActivity.
            tapped = ((Note) message.getAttachment()).text + " in " + context.getClass().getSimpleName();
        }
    }

    private static String rowText(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. Call
        // this only after waitUntil has seen enough children.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void aFriendAddedByAccountOpensTheChatFromTheProfileWithRegisteredHoldersAndActions() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.add_more).performClick();
        // The add_more button opens a PopupWindow, and its content view holds the add_friends
        // entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_friends).performClick();
        AddFriendActivity add = next(main, AddFriendActivity.class);
        type(add, R.id.account_edit, "nobody");
        click(add, R.id.search_btn);
        waitForToast("该用户不存在");
        type(add, R.id.account_edit, "zs");
        click(add, R.id.search_btn);
        UserProfileActivity profile = next(add, UserProfileActivity.class);
        click(profile, R.id.add_friend);
        waitForToast("添加好友成功");
        // Once the friend is added, the profile hides its add button.
        assertEquals(View.GONE, profile.findViewById(R.id.add_friend).getVisibility());
        assertTrue(ImCloud.get().isMyFriend("zs"));

        ImCloud.get().registerCustomAttachmentParser(Note::new);
        // Both registrations happen before the chat opens, so the kit can parse Note messages and
        // pick NoteHolder for them.
        NimUIKit.registerMsgItemViewHolder(Note.class, NoteHolder.class);
        String[] seen = new String[1];
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<>();
        customization.actions.add(new BaseAction("试试") {
            @Override
            public void onClick() {
                seen[0] = getAccount() + " " + getSessionType() + " " + getActivity().getClass().getSimpleName();
            }
        });
        // The common P2P customization is global to NimUIKit. The previous one is saved here and
        // restored in finally, so later tests see it unchanged.
        SessionCustomization before = NimUIKit.getCommonP2PSessionCustomization();
        NimUIKit.setCommonP2PSessionCustomization(customization);
        try {
            // One message comes in from zs and one goes out to zs before the chat exists. The chat
            // must therefore load both as history, hence the wait for two rows.
            ImCloud.get().deliverCustomMessage("zs", ME, SessionTypeEnum.P2P, "你好");
            ImCloud.get().sendCustomMessage("zs", SessionTypeEnum.P2P, "", new Note("在"));
            click(profile, R.id.send_message);
            ActivityController<MessageActivity> controller = Robolectric.buildActivity(
                    MessageActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
            MessageActivity chat = controller.get();
            assertEquals("张三", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
            RecyclerView list = chat.findViewById(R.id.messageListView);
            waitUntil(() -> list.getChildCount() == 2);
            assertEquals("你好 <", rowText(list, 0));
            assertEquals("在 >", rowText(list, 1));
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_content).performClick();
            assertEquals("你好 in MessageActivity", NoteHolder.tapped);

            ViewGroup actions = chat.findViewById(R.id.actionsLayout);
            assertEquals("试试", ((TextView) actions.getChildAt(0)).getText().toString());
            actions.getChildAt(0).performClick();
            // getAccount and getSessionType come from the session the chat was opened for, here zs
            // as P2P.
            assertEquals("zs P2P MessageActivity", seen[0]);

            ImCloud.get().deliverCustomMessage("zs", ME, SessionTypeEnum.P2P, "还在吗");
            // Pausing and resuming the open chat lets it pick up the message delivered just
            // before, and the list then grows to three rows.
            controller.pause().resume();
            waitUntil(() -> list.getChildCount() == 3);
            assertEquals("还在吗 <", rowText(list, 2));
        } finally {
            NimUIKit.setCommonP2PSessionCustomization(before);
        }
    }
}
