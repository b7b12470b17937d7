/*
 * Tests red packets end to end through the app's screens, with the in-test server and IM cloud
 * behind them. Helpers create funded accounts and teams, open one-to-one or team chats and tap
 * chat actions. They also fill in the send screen and pay through the password dialog, then read
 * message rows and tap packet bubbles. Picker screens started for a result are built by hand from
 * the started intent. Their result is handed back to the send screen, so each test controls that
 * round trip directly. Amounts on the server are in fen, and rich sets a balance of 10000, that is
 * 100.00 yuan.
 */
package com.netease.nim.liaoyaquick.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.main.activity.AddRedPacketBlackActivity;
import com.netease.nim.liaoyaquick.main.activity.BelowRedPacketActivity;
import com.netease.nim.liaoyaquick.main.activity.BlackListManagerActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.main.activity.RemoveRedPacketBlackActivity;
import com.netease.nim.liaoyaquick.main.activity.SendRedPacketActivity;
import com.netease.nim.liaoyaquick.mine.MinePage;
import com.netease.nim.liaoyaquick.session.extension.RedPacketAttachment;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.liaoyaquick.weight.OpenRedPacketDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Red packets as users send, open and look them up through the screens. */
public class RedPacketScreensTest extends AppTest {
    /**
     * Phone numbers of the three test users. Their IM account ids are these with a "u" prefix, and
     * all share the login password PW.
     */
    static final String A = "13800000001", B = "13800000002", C = "13800000003", PW = "pass01";

    /**
     * Creates the account, sets its balance to 10000 fen directly rather than through a bill, and
     * sets the pay password that pay types in.
     */
    private void rich(String mobile) throws Exception {
        account(mobile, PW);
        server.user(mobile).balance = 10000;
        server.user(mobile).payPassword = "123456";
    }

    private static MessageActivity chat(Activity from, String mobile) {
        NimUIKit.startP2PSession(from, "u" + mobile);
        // next waits for the MessageActivity the UI kit started from the given screen.
        return next(from, MessageActivity.class);
    }

    /** A team of the logged-in user with these members; B is named 李四 and C 张三. */
    private String team(String... mobiles) {
        ImCloud.get().updateProfile("u" + B, "李四", null, null);
        ImCloud.get().updateProfile("u" + C, "张三", null, null);
        List<String> accounts = new ArrayList<>();
        for (String mobile : mobiles) accounts.add("u" + mobile);
        String[] id = new String[1];
        ImCloud.get().createTeam("家", accounts).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                id[0] = team.getId();
            }
        });
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    private static MessageActivity teamChat(Activity from, String team) {
        NimUIKit.startTeamSession(from, team);
        return next(from, MessageActivity.class);
    }

    private static <T extends Activity> T action(MessageActivity chat, String title, Class<T> screen) {
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        // Clicks every action whose label equals the title, then expects the given screen to have
        // been started from the chat.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(title)) actions.getChildAt(i).performClick();
        }
        return next(chat, screen);
    }

    private static View row(MessageActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Rows bind as the list fills, so this waits until enough children exist before looking up
        // the holder at that adapter position.
        waitUntil(() -> list.getChildCount() > position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Tapping send brings up the pay password dialog. Typing six digits into the first child of
     * its static input view pays. The send screen finishing marks the payment as done.
     */
    private static void pay(SendRedPacketActivity send) {
        click(send, R.id.btn_send_red_packet);
        ((EditText) InputPayPasswordDialog.passwordInputView.getChildAt(0)).setText("123456");
        waitUntil(send::isFinishing);
    }

    private static void popup(int id) {
        // Clicks the view with this id in the most recently shown popup window of the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Taps a red packet bubble and "开" in the dialog it brings up. */
    private static void open(MessageActivity chat, int position) {
        // The dialog open before the tap is kept, so the wait below can't end on an older
        // OpenRedPacketDialog left over from an earlier open.
        Dialog before = ShadowDialog.getLatestDialog();
        row(chat, position).findViewById(R.id.message_item_content).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenRedPacketDialog && ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
    }

    @Test
    public void aSendsBFiveYuanInTheirChatAndBOpensItFromTheBubble() throws Exception {
        rich(A);
        account(B, PW);
        MainActivity main = login(A, PW);
        SendRedPacketActivity send = action(chat(main, B), "红包", SendRedPacketActivity.class);
        type(send, R.id.input_money, "5.123");
        // An amount with three decimals is rejected, so the field stays empty.
        assertEquals("", text(send.getWindow().getDecorView(), R.id.input_money));
        type(send, R.id.input_money, "5");
        // The total label always shows two decimals: "5" becomes "5.00".
        assertEquals("5.00", text(send.getWindow().getDecorView(), R.id.tv_money));
        pay(send);
        // Sending 5.00 takes 500 fen: 10000 − 500 = 9500.
        assertEquals(9500, server.user(A).balance);
        View mine = row(chat(main, B), 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bri_send).getVisibility());
        // With no words typed, the sender's bubble shows the default greeting.
        assertEquals("恭喜发财，大吉大利", text(mine, R.id.tv_bri_mess_send));

        MainActivity mainB = login(B, PW);
        MessageActivity chat = chat(mainB, A);
        View bubble = row(chat, 0);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.bri_rev).getVisibility());
        // An unopened received bubble is drawn at full alpha.
        assertEquals(1.0f, bubble.findViewById(R.id.bri_rev).getAlpha(), 0);
        open(chat, 0);
        RedPacketDetailActivity detail = next(chat, RedPacketDetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.summary).length() > 0);
        assertEquals("用户0001的红包", text(detail.getWindow().getDecorView(), R.id.from_name));
        // The detail screen loads asynchronously, so the summary is read only once it is filled.
        assertEquals("已领取1/1个，共5.00/5.00元", text(detail.getWindow().getDecorView(), R.id.summary));
        assertEquals(500, server.user(B).balance);

        MessageActivity again = chat(mainB, A);
        // Once opened, the bubble is faded to 0.6 alpha. Tapping it goes straight to the detail
        // screen without the open dialog.
        assertEquals(0.6f, row(again, 0).findViewById(R.id.bri_rev).getAlpha(), 0.001);
        row(again, 0).findViewById(R.id.message_item_content).performClick();
        next(again, RedPacketDetailActivity.class);
    }

    @Test
    public void aTeamPacketIsLuckyByDefaultOrExclusiveForAMemberPickedByPinyin() throws Exception {
        rich(A);
        account(B, PW);
        account(C, PW);
        MainActivity main = login(A, PW);
        String team = team(B, C);
        MessageActivity chat = teamChat(main, team);
        SendRedPacketActivity send = action(chat, "红包", SendRedPacketActivity.class);
        View screen = send.getWindow().getDecorView();
        // The member count includes the owner: A plus B and C make 3.
        waitUntil(() -> text(screen, R.id.team_number).equals("本群共3人"));
        type(send, R.id.input_count, "2");
        type(send, R.id.input_money, "10");
        type(send, R.id.input_words, "新年快乐");
        // No type is chosen for this first packet, so it goes as the default lucky packet of 10
        // yuan in 2 shares.
        pay(send);

        send = action(chat, "红包", SendRedPacketActivity.class);
        click(send, R.id.change_red_type);
        popup(R.id.putong);
        type(send, R.id.input_count, "2");
        type(send, R.id.input_money, "1.5");
        // For a normal packet the total is count × amount: 2 × 1.5 = 3.00.
        assertEquals("3.00", text(send.getWindow().getDecorView(), R.id.tv_money));
        click(send, R.id.change_red_type);
        popup(R.id.below);
        // Choosing the exclusive type shows the row for picking the member who may open it.
        assertEquals(View.VISIBLE, send.findViewById(R.id.below_layout).getVisibility());
        click(send, R.id.below_layout);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        // Robolectric only records the started picker, so it is built here from the same intent.
        BelowRedPacketActivity below = Robolectric.buildActivity(BelowRedPacketActivity.class, pick.intent).setup().get();
        RecyclerView members = below.findViewById(R.id.recyclerView);
        waitUntil(() -> members.getChildCount() == 2);
        // The picker lists the two other members, not the owner, and 李四 comes first.
        assertEquals("李四", text(members.getChildAt(0), R.id.name));
        type(below, R.id.search, "zs");
        // The search text "zs" narrows the list to one member, 张三, matched by the initials of the
        // name's pinyin.
        waitUntil(() -> members.getChildCount() == 1);
        members.getChildAt(0).performClick();
        // The picker's result is handed back to the send screen as if the system had delivered it.
        shadowOf(send).receiveResult(pick.intent, shadowOf(below).getResultCode(), shadowOf(below).getResultIntent());
        assertEquals("张三", text(send.getWindow().getDecorView(), R.id.to_send_name));
        type(send, R.id.input_money, "3");
        pay(send);
        // The normal packet was never sent; switching to exclusive replaced it. So only 1000 + 300
        // fen leave A.
        assertEquals(10000 - 1000 - 300, server.user(A).balance);

        chat = teamChat(login(B, PW), team);
        // The exclusive packet is row 1, and B is not its member, so B only sees the refusal
        // toast. Row 0, the lucky packet, is open to B.
        open(chat, 1);
        waitForToast("当前用户不可领取改红包");
        open(chat, 0);
        next(chat, RedPacketDetailActivity.class);
        chat = teamChat(login(C, PW), team);
        open(chat, 1);
        next(chat, RedPacketDetailActivity.class);
        open(chat, 0);
        RedPacketDetailActivity detail = next(chat, RedPacketDetailActivity.class);
        // After C takes the second lucky share, the summary shows both shares and the full 10.00
        // claimed.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.summary).equals("已领取2/2个，共10.00/10.00元"));
        // B and C together hold the lucky 1000 fen plus C's exclusive 300.
        assertEquals(1000 + 300, server.user(B).balance + server.user(C).balance);
    }

    @Test
    public void theBillListsWhatWasSentAndReceivedThisMonthWithTotals() throws Exception {
        rich(A);
        account(B, PW);
        aSendsB("5");
        aSendsB("2.5");
        // rich sets the balance without a bill, so A's first bill is the 5-yuan send.
        String first = server.user(A).bills.get(0).bizNo;
        ServerCalls.postText(server, APIModel.OPEN_RED_PACKET, first, server.user(B).token);

        // A has received nothing, so the bill screen first shows 0.00元.
        RedPacketBillActivity bill = bill(login(A, PW), "0.00元");
        click(bill, R.id.select_type);
        // This popup choice switches the bill to packets sent, whose total is 5 + 2.5 = 7.50.
        popup(R.id.select_photo);
        View screen = bill.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.allMoney).equals("7.50元"));
        assertEquals("发出红包总数2个", text(screen, R.id.red_packet_count));
        assertEquals("用户0001共发出", text(screen, R.id.user_name));
        View row = ((RecyclerView) bill.findViewById(R.id.rvRedPacketBill)).getChildAt(0);
        assertEquals("拼手气红包", text(row, R.id.name));
        // A sent-packet row shows the packet type's name and the lucky marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.pin_type).getVisibility());

        bill = bill(login(B, PW), "5.00元");
        assertEquals("收到红包总数1个", text(bill.getWindow().getDecorView(), R.id.red_packet_count));
        row = ((RecyclerView) bill.findViewById(R.id.rvRedPacketBill)).getChildAt(0);
        // B has received only the first packet, so the total is 5.00. Its row shows the sender's
        // name.
        assertEquals("用户0001", text(row, R.id.name));
        row.performClick();
        // Tapping a received row opens the detail screen for that packet id.
        assertEquals(first, next(bill, RedPacketDetailActivity.class).getIntent().getStringExtra("redPacketId"));
    }

    /** A sends B a one-part lucky packet through the server's own call. */
    private void aSendsB(String money) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("toAxCode", "u" + B);
        p.put("type", "2");
        p.put("count", "1");
        p.put("money", money);
        p.put("password", "123456");
        ServerCalls.post(server, APIModel.SEND_RED_PACKET, p, server.user(A).token);
    }

    /**
     * Opens the bill screen from the Mine tab and waits until its total reads the given text, so
     * the data has loaded before the test reads it.
     */
    private static RedPacketBillActivity bill(MainActivity main, String total) {
        MinePage.tap(main, "红包记录");
        RedPacketBillActivity bill = next(main, RedPacketBillActivity.class);
        waitUntil(() -> text(bill.getWindow().getDecorView(), R.id.allMoney).equals(total));
        return bill;
    }

    @Test
    public void theOwnerPutsBOnTheTeamBlacklistAndBCannotTakeTheNextPacket() throws Exception {
        rich(A);
        account(B, PW);
        account(C, PW);
        MainActivity main = login(A, PW);
        String team = team(B, C);
        BlackListManagerActivity manager = action(teamChat(main, team), "红包黑名单", BlackListManagerActivity.class);
        // The count reads as blacklisted members over team size, starting at 0/3.
        waitUntil(() -> text(manager.getWindow().getDecorView(), R.id.black_list_size).equals("0/3"));
        click(manager, R.id.add_member);
        AddRedPacketBlackActivity add = next(manager, AddRedPacketBlackActivity.class);
        RecyclerView members = add.findViewById(R.id.recyclerView);
        waitUntil(() -> members.getChildCount() == 2);
        assertEquals("李四", text(members.getChildAt(0), R.id.tv_nickname));
        members.getChildAt(0).performClick();
        // Selecting a member swaps its mark to the check drawable, which may happen after the
        // click returns.
        waitUntil(() -> shadowOf(((ImageView) members.getChildAt(0).findViewById(R.id.imgSelect)).getDrawable()).getCreatedFromResId() == R.drawable.check);
        click(add, R.id.confirm);
        waitUntil(add::isFinishing);

        BlackListManagerActivity again = action(teamChat(main, team), "红包黑名单", BlackListManagerActivity.class);
        // Reopening the manager shows the count stored by the confirm: 1/3.
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.black_list_size).equals("1/3"));
        click(again, R.id.remove_member);
        RecyclerView listed = next(again, RemoveRedPacketBlackActivity.class).findViewById(R.id.recyclerView);
        waitUntil(() -> listed.getChildCount() == 1);
        assertEquals("李四", text(listed.getChildAt(0), R.id.tv_nickname));

        Map<String, Object> p = new HashMap<>();
        p.put("roomJid", team);
        p.put("type", "2");
        p.put("count", "2");
        p.put("money", "1");
        p.put("password", "123456");
        // The packet is sent through the server call, so B's chat gets it as row 0 without A using
        // the screens.
        ServerCalls.post(server, APIModel.SEND_RED_PACKET, p, server.user(A).token);
        MessageActivity chat = teamChat(login(B, PW), team);
        open(chat, 0);
        waitForToast("当前用户不可领取改红包");
        // Blacklisted B is refused, and the balance stays 0.
        assertEquals(0, server.user(B).balance);
    }

    @Test
    public void aTeamTheImDoesNotKnowLeavesThePickerAndTheBlacklistCountEmpty() {
        // "gone" is a team id the IM does not know.
        Intent gone = new Intent().putExtra("teamId", "gone");
        RecyclerView members = Robolectric.buildActivity(BelowRedPacketActivity.class, gone).setup().get().findViewById(R.id.recyclerView);
        BlackListManagerActivity manager = Robolectric.buildActivity(BlackListManagerActivity.class, gone).setup().get();
        // Idling the main looper for a second lets any lookups finish before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, members.getAdapter());
        assertEquals("", text(manager.getWindow().getDecorView(), R.id.black_list_size));
    }

    @Test
    public void thePasswordDialogShowsTheAmountSentAndAMemberPickedLastEnablesSending() throws Exception {
        rich(A);
        account(B, PW);
        account(C, PW);
        SendRedPacketActivity send = action(teamChat(login(A, PW), team(B, C)), "红包", SendRedPacketActivity.class);
        type(send, R.id.input_count, "1");
        // Sending twice with different amounts checks that the dialog shows the current amount
        // each time, not the first one.
        for (String money : new String[]{"2", "4"}) {
            type(send, R.id.input_money, money);
            click(send, R.id.btn_send_red_packet);
            Dialog password = ShadowDialog.getLatestDialog();
            assertEquals("￥" + money + ".00", text(password.getWindow().getDecorView(), R.id.money));
            password.dismiss();
        }
        click(send, R.id.change_red_type);
        popup(R.id.below);
        // The amount is typed before a member is picked, so the member is the last required input
        // to be filled.
        type(send, R.id.input_money, "3");
        click(send, R.id.below_layout);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        BelowRedPacketActivity below = Robolectric.buildActivity(BelowRedPacketActivity.class, pick.intent).setup().get();
        RecyclerView members = below.findViewById(R.id.recyclerView);
        waitUntil(() -> members.getChildCount() == 2);
        members.getChildAt(0).performClick();
        shadowOf(send).receiveResult(pick.intent, shadowOf(below).getResultCode(), shadowOf(below).getResultIntent());
        // Picking that member last must still enable sending.
        assertTrue(send.findViewById(R.id.btn_send_red_packet).isEnabled());
    }

    @Test
    public void anOpenedPacketIsSavedOnItsOwnMessageWhenTheRowHasMovedOnToAnother() throws Exception {
        rich(A);
        account(B, PW);
        aSendsB("1");
        aSendsB("1");
        MessageActivity chat = chat(login(B, PW), A);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Waiting for row 1 ensures both packet messages are bound before the tap.
        row(chat, 1);
        row(chat, 0).findViewById(R.id.message_item_content).performClick();
        // Before the detail query's answer, the row is bound to the second packet, as scrolling does.
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenRedPacketDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        // The wait ends once either message is open, so writing to the wrong one fails the
        // assertions below rather than timing out.
        waitUntil(() -> packet(0).isOpen() || packet(1).isOpen());
        assertTrue(packet(0).isOpen());
        // The two messages still carry different packet ids, so the opened state did not overwrite
        // message 1's packet.
        assertNotEquals(packet(0).getRpId(), packet(1).getRpId());
    }

    private static RedPacketAttachment packet(int position) {
        // Reads the stored message at this position in B's one-to-one session with A and casts its
        // attachment to a red packet.
        return (RedPacketAttachment) ImCloud.get().queryMessageListBlock("u" + A, SessionTypeEnum.P2P).get(position).getAttachment();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShakeShowsShakeOthWhenOwnAndShakeMeWhenReceived() throws Exception {
        account(A, PW);
        account(B, PW);
        // The same custom message is delivered once in each direction. As A, row 0 is A's own
        // message and row 1 is the received one.
        String shake = "{\"type\":2,\"data\":{}}";
        ImCloud.get().deliverCustomMessage("u" + A, "u" + B, SessionTypeEnum.P2P, shake);
        ImCloud.get().deliverCustomMessage("u" + B, "u" + A, SessionTypeEnum.P2P, shake);
        MessageActivity chat = chat(login(A, PW), B);
        // Each row is identified by the ARGB colour at the centre of its image.
        assertEquals(0xFF2E9E6B, centre(row(chat, 0)));
        assertEquals(0xFF2F6FE4, centre(row(chat, 1)));
    }

    private static int centre(View row) {
        ImageView image = row.findViewById(R.id.chat_image);
        // The image is set asynchronously, so this waits for a bitmap before sampling the pixel at
        // half width and half height.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
