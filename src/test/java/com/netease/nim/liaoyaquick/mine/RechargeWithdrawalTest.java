/*
 * Checks recharge and withdrawal against the test server through card-picker popups and
 * pay-password dialogs, using the wallet user and card setup from BankCase. A recharge needs a
 * card and an amount. It then goes through the pay password and an SMS code sent to the card's
 * mobile, after which the server holds one bill and the credited balance. A withdrawal takes the
 * full amount from the balance while the success screen shows the amount less the service charge.
 * It refuses a wrong password and a short balance, and pays the confirmed card rather than one
 * only tapped in the picker. A network failure is reported with a toast.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.liaoyaquick.weight.WithdrawalPayPasswordDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.wynsbin.vciv.VerificationCodeInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import appserver.BankApi;

public class RechargeWithdrawalTest extends BankCase {
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the card row's picker and confirms its first card. */
    private static void pickFirstCard(android.app.Activity screen) {
        click(screen, R.id.select_bank_card);
        waitUntil(() -> popup() != null && popup().isShowing());
        RecyclerView cards = popup().getContentView().findViewById(R.id.rv_bank_card);
        row(cards, 0).performClick();
        popup().getContentView().findViewById(R.id.sureBtn).performClick();
    }

    @Test
    public void aRechargeConfirmedByTheCardsSmsCodeCreditsTheBalanceOnce() throws Exception {
        walletUser("13900000071");
        bind("13900000071", CMB);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The first amount tile stands for 100.00.
        pickAmount(recharge.findViewById(R.id.gridview), 0);
        assertEquals("100.00", text(recharge, R.id.withdrawal_money));
        // The card row's prompt changes once the cards have loaded; opening the picker earlier
        // would find no rows.
        waitUntil(() -> "选择银行卡提现".equals(text(recharge, R.id.add_bank_card)));
        pickFirstCard(recharge);
        assertEquals("招商银行(6784)", text(recharge, R.id.bank_card_name));
        long cardId = (Long) server.user("13900000071").cards.get(0).get("id");
        // The confirmed card's id is stored under bankIdRecharge, which the next test uses to
        // preselect a card.
        assertEquals(String.valueOf(cardId), SharedPreferencesUtil.getInstance(recharge).getSP("bankIdRecharge"));

        click(recharge, R.id.recharge);
        enter(InputPayPasswordDialog.passwordInputView, "654321");
        waitForToast("支付密码错误");
        // A wrong pay password keeps the dialog open and clears what was entered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", entered(InputPayPasswordDialog.passwordInputView));
        enter(InputPayPasswordDialog.passwordInputView, "123456");
        // The correct pay password triggers an SMS to CARD_MOBILE, and its code is typed into the
        // newly shown dialog.
        waitForToast("验证码发送成功");
        Dialog sms = ShadowDialog.getLatestDialog();
        enter(sms.findViewById(R.id.passwordInputView), server.lastSms(CARD_MOBILE));
        waitForToast("充值成功");
        RechargeOkActivity ok = next(recharge, RechargeOkActivity.class);
        assertEquals("100.00", text(ok, R.id.tvMoney));

        AppServer.User user = server.user("13900000071");
        Map<String, String> query = new HashMap<>();
        // The bill's bizNo serves as the order id when asking the server for the recharge result.
        query.put("orderId", user.bills.get(0).bizNo);
        assertEquals("SUCCESS", ServerCalls.post(server, APIModel.GET_RECHARGE_OK, query, user.token).get("results").getAsString());
        // Amounts are kept in hundredths, so 100.00 is credited as 10000, under exactly one bill
        // of type 1.
        assertEquals(10000, user.balance);
        assertEquals(1, user.bills.size());
        assertEquals(1, user.bills.get(0).type);
        assertEquals(100.0, user.bills.get(0).detail.get("money"));
        assertEquals("招商银行", user.bills.get(0).detail.get("payChannel"));
    }

    @Test
    public void aRechargeNeedsACardAndAnAmount() throws Exception {
        walletUser("13900000072");
        bind("13900000072", CMB);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitUntil(() -> "选择银行卡提现".equals(text(recharge, R.id.add_bank_card)));
        // The card is checked before the amount, so the first refusal is about the card.
        click(recharge, R.id.recharge);
        assertEquals("请选择到账银行卡", ShadowToast.getTextOfLatestToast());

        String cardId = server.user("13900000072").cards.get(0).get("id").toString();
        // Storing a card id in preferences makes a new screen preselect that card, leaving only
        // the amount missing.
        SharedPreferencesUtil.getInstance(recharge).putSP("bankIdRecharge", cardId);
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitUntil(() -> "招商银行(6784)".equals(text(again, R.id.bank_card_name)));
        click(again, R.id.recharge);
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalOfAThousandTakesTheAmountAndShowsTheNetAmount() throws Exception {
        walletUser("13900000073");
        bind("13900000073", CMB);
        // 200000 hundredths shows as ￥2000.00.
        BankApi.manualRecharge(server, "13900000073", 200000);
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> "当前零钱余额￥2000.00".equals(text(withdrawal, R.id.balance)));
        GridView grid = withdrawal.findViewById(R.id.gridview);
        pickAmount(grid, 3);
        // The fourth tile is 1,000.00, shown with a grouping comma.
        assertEquals("1,000.00", text(withdrawal, R.id.withdrawal_money));
        waitUntil(() -> "选择银行卡提现".equals(text(withdrawal, R.id.add_bank_card)));
        pickFirstCard(withdrawal);
        assertEquals(server.user("13900000073").cards.get(0).get("id").toString(),
                SharedPreferencesUtil.getInstance(withdrawal).getSP("bankId"));

        click(withdrawal, R.id.tixian_bank);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("￥1,000.00", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        assertEquals("服务费￥2.00", ((TextView) dialog.findViewById(R.id.service_charge)).getText().toString());
        enter(WithdrawalPayPasswordDialog.passwordInputView, "123456");
        WithdrawalSuccessActivity success = next(withdrawal, WithdrawalSuccessActivity.class);
        // The net shown is 1,000.00 less the 2.00 service charge, which is 998.00.
        assertEquals("998.00", text(success, R.id.tvAmount));
        assertEquals("￥2.00", text(success, R.id.tvServiceCharge));
        assertEquals("招商银行(6784)", text(success, R.id.tvBankCard));

        AppServer.User user = server.user("13900000073");
        // The balance drops by the full 100000, not the net amount. The bill sits at index 1
        // because index 0 is the manual recharge.
        assertEquals(200000 - 100000, user.balance);
        AppServer.Bill bill = user.bills.get(1);
        assertEquals(2, bill.type);
        assertEquals(100000, bill.fen);
        assertEquals(1000.0, bill.detail.get("money"));
        assertEquals(2.0, bill.detail.get("serviceMoney"));
    }

    @Test
    public void aWithdrawalRefusesAWrongPayPasswordAndABalanceBelowTheAmount() throws Exception {
        walletUser("13900000074");
        bind("13900000074", CMB);
        BankApi.manualRecharge(server, "13900000074", 20000);
        // 20000 − 10001 leaves 9999, shown as ￥99.99, just under the 100.00 tile.
        BankApi.manualWithdrawal(server, "13900000074", 10001);
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> "当前零钱余额￥99.99".equals(text(withdrawal, R.id.balance)));
        pickAmount(withdrawal.findViewById(R.id.gridview), 0);
        waitUntil(() -> "选择银行卡提现".equals(text(withdrawal, R.id.add_bank_card)));
        pickFirstCard(withdrawal);

        click(withdrawal, R.id.tixian_bank);
        enter(WithdrawalPayPasswordDialog.passwordInputView, "654321");
        waitForToast("支付密码错误");
        // After the refused password the button is pressed again to reopen the dialog. The right
        // password then fails on the balance, which stays 9999.
        click(withdrawal, R.id.tixian_bank);
        enter(WithdrawalPayPasswordDialog.passwordInputView, "123456");
        waitForToast("余额不足");
        AppServer.User user = server.user("13900000074");
        assertEquals(9999, user.balance);
        assertEquals(7, user.bills.get(1).type);
        assertEquals("后台手工提现", user.bills.get(1).detail.get("payChannelNo"));
    }

    @Test
    public void aCardTappedInThePickerAndThenCancelledIsNotTheOnePaidTo() throws Exception {
        walletUser("13900000075");
        bind("13900000075", CMB);
        bind("13900000075", CCB);
        BankApi.manualRecharge(server, "13900000075", 20000);
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        pickAmount(withdrawal.findViewById(R.id.gridview), 0);
        waitUntil(() -> "选择银行卡提现".equals(text(withdrawal, R.id.add_bank_card)));
        pickFirstCard(withdrawal);
        // The second card is tapped and then cancelled, so the confirmed first card must stay on
        // both the screen and the bill.
        click(withdrawal, R.id.select_bank_card);
        waitUntil(() -> popup().isShowing());
        row(popup().getContentView().findViewById(R.id.rv_bank_card), 1).performClick();
        popup().getContentView().findViewById(R.id.cancelBtn).performClick();
        assertEquals("招商银行(6784)", text(withdrawal, R.id.bank_card_name));

        click(withdrawal, R.id.tixian_bank);
        enter(WithdrawalPayPasswordDialog.passwordInputView, "123456");
        WithdrawalSuccessActivity success = next(withdrawal, WithdrawalSuccessActivity.class);
        assertEquals("招商银行(6784)", text(success, R.id.tvBankCard));
        assertEquals("招商银行", server.user("13900000075").bills.get(1).detail.get("payChannel"));
    }

    @Test
    public void aWithdrawalThatFailsOnTheNetworkSaysSo() throws Exception {
        walletUser("13900000076");
        bind("13900000076", CMB);
        BankApi.manualRecharge(server, "13900000076", 20000);
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        pickAmount(withdrawal.findViewById(R.id.gridview), 0);
        waitUntil(() -> "选择银行卡提现".equals(text(withdrawal, R.id.add_bank_card)));
        pickFirstCard(withdrawal);
        click(withdrawal, R.id.tixian_bank);
        // The dialog is already open; from here on, requests go to port 1 on the loopback address,
        // where the pay-password submission fails to connect.
        System.setProperty(HttpClient.SERVER_URL, "http://127.0.0.1:1/");
        enter(WithdrawalPayPasswordDialog.passwordInputView, "123456");
        waitForToast("网络连接失败，请稍后再试");
        // The loading indicator must be dismissed after the failure.
        assertFalse(DialogMaker.isShowing());
    }
}
