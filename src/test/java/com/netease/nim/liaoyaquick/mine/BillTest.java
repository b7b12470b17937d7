/*
 * Tests the monthly bill screen and its detail screens against the local app server.
 * accountsWithRecords gives account A one bill of each kind. The red packets between A and B go
 * through the real API, while the recharge, withdrawal, operator, shop purchase and refund records
 * are written straight into the server with the detail fields their detail screens read. The tests
 * check row labels and signs, the income and pay totals, the type popup, the month picker, the
 * detail screen each row opens, and how the screen handles an unknown record, an expired login and
 * a network failure. The h1600dp qualifier makes the screen tall enough to lay out every row,
 * since rows are found among the RecyclerView's attached children.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.bean.BillBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.mine.adapter.BillAdapter;
import com.netease.nim.liaoyaquick.mine.bill_detail.RechargeBillDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ReciveRedPacketDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.RedPacketBackDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.SendRedPacketDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ShopBackDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ShopBuyDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.WithDrawBillDetailActivity;
import com.netease.nim.liaoyaquick.redpacket.RedPacketDetailActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import appserver.RedPacketApi;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The monthly bill of an account with one record of each kind, and each record's detail screen. */
@Config(qualifiers = "h1600dp")
public class BillTest extends AppTest {
    /**
     * Only A logs in on the phone. B's last four digits, 0092, appear as the other party on the
     * red-packet detail screens.
     */
    private static final String A = "13900000091", B = "13900000092";

    /** A (logged in on this phone) and B send each other red packets; the other areas' records. */
    private String tokenB;
    /**
     * The id of the packet A sent to B and the id of the one B sent to A, both filled by
     * accountsWithRecords for the assertions.
     */
    private String sentId, receivedId;

    private void accountsWithRecords() throws Exception {
        account(A, "passA1");
        account(B, "passB1");
        login(A, "passA1");
        // A server-side login gives B a token without touching the phone's session. Logging the
        // phone's own account in again this way is what expires its login in a later test.
        tokenB = ServerCalls.login(server, B, "passB1").get("token").getAsString();
        for (String mobile : new String[]{A, B}) {
            // Both accounts get a balance and the pay password, because sendRedPacket pays from
            // the balance and sends "123456".
            server.user(mobile).balance = 100000;
            server.user(mobile).payPassword = "123456";
        }
        // The recipient is addressed as u followed by the mobile.
        sentId = sendRedPacket(server.user(A).token, "u" + B, "10.00");
        receivedId = sendRedPacket(tokenB, "u" + A, "5.00");
        // A opens B's packet so that it counts as received; A's packet to B is never opened.
        openRedPacket(server.user(A).token, receivedId);
        // One timestamp taken from the server clock stamps the detail of every manual record.
        String t = server.time(server.now());
        // Each record takes a type, a signed amount and a bizNo, then key/value detail pairs. In
        // these records the amount is 100 times the money detail: 20000 pairs with 200.0 and shows
        // as +200.00.
        record(1, 20000, "R1", "payChannel", "建设银行", "payChannelNo", "6217", "money", 200.0,
                "statusDesc", "充值成功", "transFinishTime", t, "thirdBizNo", "XZT001");
        record(2, -5000, "W1", "payChannel", "建设银行", "payChannelNo", "6217", "money", 50.0, "serviceMoney", 1.0,
                "payTime", t, "drawTime", t, "thirdBizNo", "XZT002", "statusDesc", "到账");
        record(3, 3000, "M1", "payChannel", "后台充值", "payChannelNo", "运营", "money", 30.0,
                "statusDesc", "充值成功", "transFinishTime", t, "thirdBizNo", "OP001");
        // M2 differs from W1 in its empty drawTime, its processing status and its zero fee, and
        // its detail screen shows the other of the two success views.
        record(7, -2000, "M2", "payChannel", "后台提现", "payChannelNo", "运营", "money", 20.0, "serviceMoney", 0.0,
                "payTime", t, "drawTime", "", "thirdBizNo", "OP002", "statusDesc", "处理中");
        // Types 8 and 9 share bizNo S1, so rows are matched on type and bizNo together.
        record(8, -1500, "S1", "money", 15.0, "statusDesc", "支付成功", "getTime", t, "bizNo", "S1");
        record(9, 1500, "S1", "money", 15.0, "returnMoney", 15.0, "statusDesc", "已退款", "sendTime", t,
                "bizNo", "S1", "returnTime", t);
    }

    @Test
    public void theMonthsBillShowsEachRecordWithItsSignAndTotalsFiltersByTypeAndAnEarlierMonthIsEmpty() throws Exception {
        accountsWithRecords();
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        RecyclerView rv = bill.findViewById(R.id.rv_bill);
        // Eight rows: the six manual records plus the sent and received packets. There is no type
        // 6 row yet, because no packet has come back.
        waitUntil(() -> rv.getChildCount() == 8);
        // Income is 200 + 30 + 5 + 15 = 250, and pay is 50 + 10 + 20 + 15 = 95.
        assertEquals("收入：￥250.00", text(bill, R.id.tvIncome));
        assertEquals("支出：￥95.00", text(bill, R.id.tvPay));
        // Each entry holds the type, the bizNo, the expected label and the signed amount.
        String[][] rows = {{"1", "R1", "用户充值", "+200.00"}, {"2", "W1", "用户提现", "-50.00"}, {"3", "M1", "后台充值", "+30.00"},
                {"4", sentId, "发红包", "-10.00"}, {"5", receivedId, "领取红包", "+5.00"}, {"7", "M2", "后台手工提现", "-20.00"},
                {"8", "S1", "商品下单", "-15.00"}, {"9", "S1", "商品退款", "+15.00"}};
        for (String[] r : rows) {
            View row = row(bill, Integer.parseInt(r[0]), r[1]);
            assertEquals(r[2], ((TextView) row.findViewById(R.id.bill_type)).getText().toString());
            assertEquals(r[3], ((TextView) row.findViewById(R.id.money)).getText().toString());
        }
        int income = bill.getResources().getColor(R.color.app_main_color);
        // Only the received packet's row is checked for the app's main color on its amount.
        assertEquals(income, ((TextView) row(bill, 5, receivedId).findViewById(R.id.money)).getCurrentTextColor());

        click(bill, R.id.bill_type);
        // The type popup is a private field, so it is read by reflection.
        PopupWindow types = ReflectionHelpers.getField(bill, "popupWindow");
        assertTrue(types.isShowing());
        types.getContentView().findViewById(R.id.type4).performClick();
        // Filtering to type 4 leaves only the sent packet; with no income, the income total is
        // hidden and the pay total shows 10.00 alone.
        waitUntil(() -> rv.getChildCount() == 1);
        assertEquals("发红包", text(bill, R.id.tv_type));
        assertEquals(sentId, billOf(rv, rv.getChildAt(0)).getBizNo());
        assertEquals(View.GONE, bill.findViewById(R.id.tvIncome).getVisibility());
        assertEquals("支出：￥10.00", text(bill, R.id.tvPay));
        click(bill, R.id.bill_type);
        types.getContentView().findViewById(R.id.type5).performClick();
        // The wait also checks the type, because the previous filter showed one row too, and a
        // count alone could pass before the reload.
        waitUntil(() -> rv.getChildCount() == 1 && billOf(rv, rv.getChildAt(0)).getType() == 5);
        assertEquals(View.GONE, bill.findViewById(R.id.tvPay).getVisibility());
        assertEquals("收入：￥5.00", text(bill, R.id.tvIncome));

        click(bill, R.id.selectDate);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar earlier = Calendar.getInstance();
        // Going back a month from January also moves the year, so both pickers are set from the
        // same Calendar; Calendar months start at 0, hence the +1.
        earlier.add(Calendar.MONTH, -1);
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(earlier.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(earlier.get(Calendar.MONTH) + 1);
        picker.findViewById(R.id.tv_finish).performClick();
        // Every record was made in the current month, so the earlier month has no rows and the
        // totals drop to 0.00.
        waitUntil(() -> rv.getChildCount() == 0 && text(bill, R.id.tvIncome).equals("收入：￥0.00"));
        assertEquals(String.format("%d年%02d月", earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1), text(bill, R.id.tvDate));
        click(bill, R.id.bill_type);
        // Choosing type0 brings the pay total back into view even though there are no rows.
        types.getContentView().findViewById(R.id.type0).performClick();
        waitUntil(() -> bill.findViewById(R.id.tvPay).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getChildCount());
        assertEquals("支出：￥0.00", text(bill, R.id.tvPay));
    }

    @Test
    public void eachRecordOpensItsDetailScreenWithItsValues() throws Exception {
        accountsWithRecords();
        // A packet sent a day ago that nobody took comes back to A now.
        server.advanceClock(-RedPacketApi.DAY - 1);
        String backId = sendRedPacket(server.user(A).token, "u" + B, "3.00");
        server.advanceClock(RedPacketApi.DAY + 1);
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        RecyclerView rv = bill.findViewById(R.id.rv_bill);
        // At least 9 rows, because the returned packet adds a type 6 row to the earlier eight.
        waitUntil(() -> rv.getChildCount() >= 9);

        Activity d = detail(bill, 1, "R1", RechargeBillDetailActivity.class, R.id.rechargeNo);
        assertEquals("来自建设银行（6217）", text(d, R.id.rechargeFrom));
        // texts joins the views' texts with single spaces, so one string checks several fields in
        // order.
        assertEquals("200.00 充值成功 建设银行 XZT001", texts(d, R.id.rechargeMoney, R.id.rechargeStatus, R.id.rechargeType, R.id.rechargeNo));
        d = detail(bill, 3, "M1", RechargeBillDetailActivity.class, R.id.rechargeNo);
        assertEquals("来自后台充值（运营） 30.00 OP001", texts(d, R.id.rechargeFrom, R.id.rechargeMoney, R.id.rechargeNo));

        d = detail(bill, 2, "W1", WithDrawBillDetailActivity.class, R.id.withdrawalNo);
        // The amount shown, 49.00, is money 50.0 minus serviceMoney 1.0; the withdrawn amount and
        // the fee are shown separately.
        assertEquals("到建设银行（6217） ￥49.00 50.00 1.00 建设银行（6217） XZT002",
                texts(d, R.id.withdrawalTo, R.id.money, R.id.withdrawalMoney2, R.id.serviceMoney, R.id.withdrawalBank, R.id.withdrawalNo));
        assertEquals(View.VISIBLE, d.findViewById(R.id.success2).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.success).getVisibility());
        d = detail(bill, 7, "M2", WithDrawBillDetailActivity.class, R.id.withdrawalNo);
        assertEquals("￥20.00 OP002", texts(d, R.id.money, R.id.withdrawalNo));
        assertEquals(View.GONE, d.findViewById(R.id.success2).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.success).getVisibility());

        d = detail(bill, 4, sentId, SendRedPacketDetailActivity.class, R.id.redPacketNo);
        assertEquals("发给用户0092 10.00 已发送 零钱 " + sentId,
                texts(d, R.id.rechargeFrom, R.id.rechargeMoney, R.id.rechargeStatus, R.id.sendType, R.id.redPacketNo));
        click(d, R.id.redPacketDetail);
        // The detail screen's link opens the red-packet screen with the same id passed as
        // redPacketId.
        assertEquals(sentId, next(d, RedPacketDetailActivity.class).getIntent().getStringExtra("redPacketId"));

        d = detail(bill, 5, receivedId, ReciveRedPacketDetailActivity.class, R.id.redPacketNo);
        assertEquals("来自用户0092 5.00 已存入零钱 " + receivedId,
                texts(d, R.id.rechargeFrom, R.id.rechargeMoney, R.id.rechargeStatus, R.id.redPacketNo));

        d = detail(bill, 6, backId, RedPacketBackDetailActivity.class, R.id.redPacketNo);
        // A returned packet shows 3.00 twice, once as the amount sent and once as the money
        // returned.
        assertEquals("发给用户0092 3.00 3.00 已退回零钱 零钱 " + backId,
                texts(d, R.id.rechargeFrom, R.id.rechargeMoney, R.id.money, R.id.rechargeStatus, R.id.sendType, R.id.redPacketNo));

        d = detail(bill, 8, "S1", ShopBuyDetailActivity.class, R.id.redPacketNo);
        assertEquals("15.00 支付成功 S1", texts(d, R.id.rechargeMoney, R.id.rechargeStatus, R.id.redPacketNo));
        d = detail(bill, 9, "S1", ShopBackDetailActivity.class, R.id.redPacketNo);
        // The refund shows both the money and the returnMoney field, each 15.00.
        assertEquals("15.00 15.00 已退款 S1", texts(d, R.id.rechargeMoney, R.id.returnMoney, R.id.rechargeStatus, R.id.redPacketNo));
    }

    @Test
    public void anUnknownRecordShowsTheServersMessageAndAnExpiredLoginAsksToLogInAgain() throws Exception {
        account(A, "passA1");
        login(A, "passA1");
        Intent unknown = new Intent().putExtra("bizNo", "NONE");
        // Building the detail screen directly with a bizNo the server has no bill for.
        Robolectric.buildActivity(ShopBuyDetailActivity.class, unknown).setup();
        // The toast carries the server's error text for the missing bill.
        waitForToast("账单不存在");

        // Logging A in again on the server expires the token the phone holds, so the bill screen's
        // first request gets the expired-login dialog.
        ServerCalls.login(server, A, "passA1");
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        // Waits for a dialog that has a confirm button, since the latest dialog may at first be a
        // different one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals("当前帐号登录已失效，是否重新登录？", ((TextView) relogin.findViewById(R.id.message)).getText().toString());
        relogin.findViewById(R.id.confirm).performClick();
        next(bill, NewLoginActivity.class);
        // Confirming clears the stored access_token and opens the login screen.
        assertEquals("", SharedPreferencesUtil.getInstance(bill).getSP("access_token"));
    }

    @Test
    public void aTypeWhoseBillFailsOnTheNetworkSaysSoAndLeavesNoRecordOfTheFormerChoice() throws Exception {
        account(A, "passA1");
        login(A, "passA1");
        // A single type 1 record, so the first load shows one row before the network goes down.
        record(1, 20000, "R1", "money", 200.0);
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        RecyclerView rv = bill.findViewById(R.id.rv_bill);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // From here on, every request goes to a local address the client cannot reach.
        System.setProperty(HttpClient.SERVER_URL, "http://127.0.0.1:1/");
        click(bill, R.id.bill_type);
        ((PopupWindow) ReflectionHelpers.getField(bill, "popupWindow")).getContentView().findViewById(R.id.type4).performClick();
        waitForToast("网络连接失败，请稍后再试");
        // The type label still switches to the new choice, but the list and totals are emptied
        // rather than keeping the earlier row.
        assertEquals("发红包", text(bill, R.id.tv_type));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("支出：￥0.00", text(bill, R.id.tvPay));
    }

    /** Opens the row's detail screen as a tap does and waits until it shows the record. */
    private static Activity detail(BillActivity bill, int type, String bizNo, Class<? extends Activity> screen, int filled) {
        row(bill, type, bizNo).performClick();
        Activity d = next(bill, screen);
        // The row passes its bizNo to the detail screen through the intent extra.
        assertEquals(bizNo, d.getIntent().getStringExtra("bizNo"));
        // The detail screen fills in after its own request, so the wait is on one field that the
        // record always sets.
        waitUntil(() -> text(d, filled).length() > 0);
        return d;
    }

    private static View row(BillActivity bill, int type, String bizNo) {
        RecyclerView rv = bill.findViewById(R.id.rv_bill);
        // Only attached children are scanned, which is why the class asks for a tall screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            BillBean.ResultsDTO b = billOf(rv, rv.getChildAt(i));
            if (b.getType() == type && b.getBizNo().equals(bizNo)) return rv.getChildAt(i);
        }
        // Reaching this point means no row matched both type and bizNo, and the test fails here.
        throw new AssertionError("no row " + type + " " + bizNo);
    }

    private static BillBean.ResultsDTO billOf(RecyclerView rv, View row) {
        // Maps a child view back to its adapter position to read the bean behind it.
        return ((BillAdapter) rv.getAdapter()).getData().get(rv.getChildAdapterPosition(row));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder all = new StringBuilder();
        // Puts a space before every text except the first.
        for (int id : ids) all.append(all.length() == 0 ? "" : " ").append(text(activity, id));
        return all.toString();
    }

    /** A balance change made by another area (bank, operator, shop), with the detail it keeps. */
    private void record(int type, long fen, String bizNo, Object... detail) throws AppServer.Refusal {
        AppServer.Bill bill = server.record(server.user(A), type, fen, bizNo);
        // Even indexes are keys, cast to String, and the element after each is its value; an
        // odd-length detail throws at detail[i + 1].
        for (int i = 0; i < detail.length; i += 2) bill.detail.put((String) detail[i], detail[i + 1]);
    }

    /** A normal one-share red packet to an account; returns its id. */
    private String sendRedPacket(String token, String to, String money) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("toAxCode", to);
        params.put("type", "1");
        params.put("count", "1");
        params.put("money", money);
        params.put("greetings", "恭喜发财");
        params.put("password", "123456");
        // The send must return errorCode 0; any other code fails the test here.
        assertEquals(0, ServerCalls.post(server, APIModel.SEND_RED_PACKET, params, token).get("errorCode").getAsInt());
        AppServer.User sender = server.userByToken(token);
        // The id is the bizNo of the sender's newest bill, which assumes the send appended its
        // bill last.
        return sender.bills.get(sender.bills.size() - 1).bizNo;
    }

    private void openRedPacket(String token, String id) throws Exception {
        // The request is built by hand because its body is the raw id as text/plain, which a
        // parameter map cannot express, and the token goes in a Bearer header.
        Request request = new Request.Builder().url(server.url() + APIModel.OPEN_RED_PACKET)
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.get("text/plain"), id)).build();
        // The response is closed without reading its body.
        new OkHttpClient().newCall(request).execute().close();
    }
}
